package com.unity3d.services;

/** Stand-in for Unity services' listener. */
public interface IUnityServicesListener {
    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
