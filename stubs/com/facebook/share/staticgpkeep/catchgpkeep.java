package com.facebook.share.staticgpkeep;

import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request content (its name as the callers spell it): the
 * message goes under "message", the recipients' ids under "recipients".
 */
public class catchgpkeep extends ShareContent {

    /** The content's builder. */
    public static class breakgpkeep {
        private final catchgpkeep content = new catchgpkeep();

        public breakgpkeep dogpkeep(String message) {
            content.extras.putString("message", message);
            return this;
        }

        public breakgpkeep dogpkeep(List<String> recipients) {
            content.extras.putStringArrayList("recipients", new ArrayList<>(recipients));
            return this;
        }

        public catchgpkeep dogpkeep() {
            return content;
        }
    }
}
