package ui;

/**
 * A screen whose profile fields the settings dialogs save.
 */
public interface ProfileHost {
}
