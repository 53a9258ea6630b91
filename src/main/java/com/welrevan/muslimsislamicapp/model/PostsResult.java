package com.welrevan.muslimsislamicapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the posts response: the JSON key "posts" holds the posts, newest first.
 */
public class PostsResult {

    @SerializedName("posts")
    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }

    public static class Post {
        @SerializedName("title")
        private String title;
        @SerializedName("body")
        private String body;
        @SerializedName("date")
        private String date;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getDate() {
            return date;
        }
    }
}
