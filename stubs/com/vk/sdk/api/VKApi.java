/*
 * Stand-in for the VK Android SDK's VKApi: its sections (friends, groups, users, wall) build the
 * requests for the API methods that the app calls through them.
 */
package com.vk.sdk.api;

public class VKApi {

    public static Section a() {
        return new Section("friends.delete", "friends.get");
    }

    public static Section b() {
        return new Section("groups.get", "groups.leave");
    }

    public static Section c() {
        return new Section("users.get", "users.getFollowers");
    }

    public static Section d() {
        return new Section("wall.get", null);
    }

    public static class Section {

        private final String methodA;
        private final String methodB;

        Section(String methodA, String methodB) {
            this.methodA = methodA;
            this.methodB = methodB;
        }

        public VKRequest a(VKParameters parameters) {
            return new VKRequest(methodA, parameters);
        }

        public VKRequest b(VKParameters parameters) {
            return new VKRequest(methodB, parameters);
        }
    }
}
