// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog (AAR, not on Maven Central).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInPosts;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Shows the request to the user in the Facebook app, for result. RESULT_OK sends it: the Graph
 * stand-in keeps one request per recipient under a new request id. Anything else is a cancel;
 * without a logged-in user the request fails.
 */
public class GameRequestDialog {
    static final int REQUEST_CODE = 0xface + 2;

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;
    private GameRequestContent pending;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> resultCallback) {
        callback = resultCallback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || pending == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null || token.isExpired()) {
                    callback.onError(new FacebookException("Attempted to send a game request without a logged-in user"));
                    return;
                }
                // The returned intent data is ignored here and the request id comes from
                // StandInPosts, while the SDK reads the request id and recipients from the
                // dialog's result.
                List<String> to = pending.getRecipients();
                String requestId = StandInPosts.request(token.getUserId(), to, pending.getMessage(), pending.getData());
                callback.onSuccess(new Result(requestId, to));
            }
        });
    }

    public void show(GameRequestContent content) {
        pending = content;
        Intent intent = new Intent(ShareDialog.ACTION);
        intent.setPackage("com.facebook.katana");
        intent.putExtras(GameRequestContent.bundleOf(content));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
