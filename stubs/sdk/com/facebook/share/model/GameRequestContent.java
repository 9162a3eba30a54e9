// Stand-in for the Facebook SDK's GameRequestContent (com.facebook.android:facebook-share).
package com.facebook.share.model;

public final class GameRequestContent {

    /**
     * Only a message and a title are kept, unlike the real content, which also carries recipients
     * and data.
     */
    private final String message;
    private final String title;

    private GameRequestContent(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {

        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, title);
        }
    }
}
