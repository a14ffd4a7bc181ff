// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent (AAR, not on Maven Central).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameRequestContent {

    public enum ActionType { SEND, ASKFOR, TURN }

    public enum Filters { APP_USERS, APP_NON_USERS }

    private final Builder b;

    private GameRequestContent(Builder builder) {
        b = builder;
    }

    public String getMessage() {
        return b.message;
    }

    public String getData() {
        return b.data;
    }

    /**
     * The recipients, from the list or from the comma-separated "to".
     */
    public List<String> getRecipients() {
        if (b.recipients != null) {
            return b.recipients;
        }
        List<String> to = new ArrayList<String>();
        if (b.to != null) {
            for (String id : Arrays.asList(b.to.split(","))) {
                if (id.trim().length() > 0) {
                    to.add(id.trim());
                }
            }
        }
        return to;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("message", b.message);
        bundle.putStringArrayList("to", new ArrayList<String>(getRecipients()));
        bundle.putString("title", b.title);
        bundle.putString("data", b.data);
        bundle.putString("object_id", b.objectId);
        bundle.putString("action_type", b.actionType == null ? null : b.actionType.name());
        bundle.putString("filters", b.filters == null ? null : b.filters.name());
        bundle.putStringArrayList("suggestions", b.suggestions == null ? null : new ArrayList<String>(b.suggestions));
        return bundle;
    }

    public static Bundle bundleOf(GameRequestContent content) {
        return content.toBundle();
    }

    public static final class Builder {
        private String message;
        private String to;
        private List<String> recipients;
        private String objectId;
        private ActionType actionType;
        private String title;
        private String data;
        private List<String> suggestions;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setSuggestions(List<String> suggestions) {
            this.suggestions = suggestions;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
