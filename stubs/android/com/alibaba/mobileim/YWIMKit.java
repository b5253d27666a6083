// Stand-in for the Alibaba IM (YW) kit (not served by any registry): login answers on the main
// thread, the chat intent opens a plain stand-in screen naming the contact.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {

    private final YWIMCore imCore = new YWIMCore();

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void login(final YWLoginParam param, final IWxCallback callback) {
                // Unlike the real SDK, no IM server is contacted: the hook's error is taken and
                // cleared at once, so it fails only one login, and the answer is posted to the
                // main looper.
                final Integer errorCode = YWAPI.nextLoginErrorCode;
                final String errorDescription = YWAPI.nextLoginErrorDescription;
                YWAPI.nextLoginErrorCode = null;
                YWAPI.nextLoginErrorDescription = null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode != null) {
                            callback.onError(errorCode, errorDescription);
                        } else {
                            callback.onSuccess(param.getUserId());
                        }
                    }
                });
            }
        };
    }

    public IYWContactService getContactService() {
        return new IYWContactService() {
            @Override
            public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
            }
        };
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent(YWAPI.application, ChattingActivity.class);
        intent.putExtra(ChattingActivity.EXTRA_CONTACT_ID, contact.getUserId());
        intent.putExtra(ChattingActivity.EXTRA_GROUP_ID, contact.getGroupId());
        return intent;
    }
}
