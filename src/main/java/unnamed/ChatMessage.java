package unnamed;

public final class ChatMessage extends ChatEntry {
    public int id;
    public String name;

    public ChatMessage(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
