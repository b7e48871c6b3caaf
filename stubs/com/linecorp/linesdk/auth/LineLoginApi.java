package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * Stand-in for the LINE SDK's login. Sign-in is not rebuilt: the login Intent is LINE's screen,
 * and its result's extras give "response_code" (a LineApiResponseCode name), "access_token" and
 * "error_data". A result with no data is CANCEL.
 */
public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("response_code")) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(data.getStringExtra("response_code"));
        LineCredential credential = code == LineApiResponseCode.SUCCESS
                ? new LineCredential(new LineAccessToken(data.getStringExtra("access_token"))) : null;
        return new LineLoginResult(code, credential, String.valueOf(data.getStringExtra("error_data")));
    }
}
