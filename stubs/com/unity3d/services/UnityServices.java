package com.unity3d.services;

/** Stand-in for Unity services: the error kinds. */
public class UnityServices {
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }
}
