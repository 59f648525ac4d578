/*
 * Pairs a menu caption with the action GameCanvas runs when that caption is picked.
 */
package unnamed;

public final class MenuItem {
    public final String caption;
    public final MenuAction action;

    public MenuItem(String caption, MenuAction action) {
        this.caption = caption;
        this.action = action;
    }
}
