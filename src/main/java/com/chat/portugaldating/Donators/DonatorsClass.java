package com.chat.portugaldating.Donators;

/**
 * Firestore model of one document of "donators": a user's donated total.
 */
public final class DonatorsClass {
    /**
     * Field names match the document keys, since Firestore maps fields by name.
     */
    private String user_name;
    private String user_thumb;
    /**
     * The value the donators list sorts on, highest first.
     */
    private double donate;

    public DonatorsClass() {
    } // Needed for Firebase

    public String getUser_name() {
        return user_name;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public double getDonate() {
        return donate;
    }
}
