/*
 * Keeps one shared record of the signed-in account. Callers reach it through getInstance and read
 * the user id and is_uc through it; each read returns null while channelAndGame is still null.
 */
package com.weldatra.paysdk.bean;

/**
 * The signed-in player. channelAndGame stays null until sign-in, which is not part of this
 * project, sets it.
 */
public class PersonalCenterModel {
    private static final PersonalCenterModel instance = new PersonalCenterModel();

    /**
     * A public mutable field that is set directly; PaySdkTest puts a new Account here before each
     * test and sets it to null to check the signed-out path.
     */
    public Account channelAndGame;

    public static PersonalCenterModel getInstance() {
        return instance;
    }

    public String getUserId() {
        return channelAndGame == null ? null : channelAndGame.getUserId();
    }

    public String getIs_uc() {
        return channelAndGame == null ? null : channelAndGame.getIs_uc();
    }

    /**
     * One account's values; all three are fixed at construction.
     */
    public static class Account {
        private final String account;
        private final String userId;
        private final String is_uc;

        public Account(String account, String userId, String is_uc) {
            this.account = account;
            this.userId = userId;
            this.is_uc = is_uc;
        }

        public String getAccount() {
            return account;
        }

        public String getUserId() {
            return userId;
        }

        public String getIs_uc() {
            return is_uc;
        }
    }
}
