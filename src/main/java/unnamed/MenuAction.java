/*
 * Runs a menu choice by its numeric id. Only id 27 has an effect: it flips the bot's auto-action
 * flag.
 */
package unnamed;

public final class MenuAction {
    private final int id;

    public MenuAction(int id) {
        this.id = id;
    }

    public final void perform(String caption) {
        switch (id) {
            case 27:
                AutoPetBot.autoActionEnabled = !AutoPetBot.autoActionEnabled;
                // The log line is the status text for the new state followed by the caption; the
                // pet-race job checks both the enabled and the disabled wording.
                AutoPetBot.logMessage(AutoPetBot.statusText(AutoPetBot.autoActionEnabled) + caption);
                break;
            default:
                break;
        }
    }
}
