/*
 * Stand-in for the VK Android SDK's VKApi: its sections (friends, groups, users, wall) build the
 * requests for the API methods that the app calls through them.
 */
package com.vk.sdk.api;

public class VKApi {

    public static Section friends() {
        return new Section("friends");
    }

    public static Section groups() {
        return new Section("groups");
    }

    public static Section users() {
        return new Section("users");
    }

    public static Section wall() {
        return new Section("wall");
    }

    /**
     * One class serves every section; the SDK has a class per section.
     */
    public static class Section {

        private final String group;

        Section(String group) {
            this.group = group;
        }

        public VKRequest get(VKParameters parameters) {
            return new VKRequest(group + ".get", parameters);
        }

        public VKRequest delete(VKParameters parameters) {
            return new VKRequest(group + ".delete", parameters);
        }

        public VKRequest leave(VKParameters parameters) {
            return new VKRequest(group + ".leave", parameters);
        }

        public VKRequest getFollowers(VKParameters parameters) {
            return new VKRequest(group + ".getFollowers", parameters);
        }
    }
}
