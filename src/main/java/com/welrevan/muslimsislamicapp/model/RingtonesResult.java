/*
 * Maps a JSON object with a "folders" array of names and a "ring_tones" array onto lists through
 * Gson's SerializedName keys. Each tone entry carries its tone name and the name of its parent
 * folder, which ties it to a folder string by value. A list missing from the JSON stays null.
 */
package com.welrevan.muslimsislamicapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RingtonesResult {

    @SerializedName("folders")
    private List<String> folders;

    @SerializedName("ring_tones")
    private List<Ring_tones> ring_tones;

    public List<String> getFolders() {
        return folders;
    }

    public void setFolders(List<String> folders) {
        this.folders = folders;
    }

    public List<Ring_tones> getRing_tones() {
        return ring_tones;
    }

    public void setRing_tones(List<Ring_tones> ring_tones) {
        this.ring_tones = ring_tones;
    }

    /**
     * Static, so Gson can create entries without an outer instance. Its fields bind to
     * "parent_folder" and "tone_name".
     */
    public static class Ring_tones {

        @SerializedName("parent_folder")
        private String parent_folder;

        @SerializedName("tone_name")
        private String tone_name;

        public String getParent_folder() {
            return parent_folder;
        }

        public void setParent_folder(String parent_folder) {
            this.parent_folder = parent_folder;
        }

        public String getTone_name() {
            return tone_name;
        }

        public void setTone_name(String tone_name) {
            this.tone_name = tone_name;
        }
    }
}
