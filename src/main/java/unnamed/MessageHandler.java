/*
 * Dispatches incoming network messages by their numeric type. Each case reads its payload field by
 * field from the message stream and writes the result into the shared GameState singleton, the
 * Screen string table or a field actor. Each case must read fields in exactly the order the sender
 * wrote them, because nothing else marks where one field ends. Any exception while reading is
 * caught and printed, and whatever was assigned before it stays in place. Message types not listed
 * in the switch are ignored.
 */
package unnamed;

import java.util.Vector;

public final class MessageHandler implements MessageListener {
  public static MessageHandler instance;

  public final void handleMessage(IncomingMessage msg) {
    try {
      switch(msg.type) {
      // A leading byte and a boolean choose one of three layouts. Byte 0 means six complete layers
      // with kind and extra. Otherwise a false boolean means six layers with point lists, and a
      // true boolean changes only the points of the existing layers.
      case 1: {
        if(msg.stream.readByte() == 0) {
          MapLayer[] layersArray = new MapLayer[6];
          for(int i = 0; i < 6; i++) {
            layersArray[i] = new MapLayer();
            layersArray[i].flags = 0;
            layersArray[i].id = msg.stream.readByte();
            layersArray[i].kind = msg.stream.readByte();
            layersArray[i].param = msg.stream.readShort();
            layersArray[i].extra = msg.stream.readShort();
          }
          short scroll = msg.stream.readShort();
          GameState.getInstance().setLayers(layersArray, scroll, false, true);
          return;
        }
        // When the byte is non-zero, it has already been consumed before this boolean is read.
        if(!msg.stream.readBoolean()) {
          MapLayer[] layersArray = new MapLayer[6];
          for(int i = 0; i < 6; i++) {
            layersArray[i] = new MapLayer();
            layersArray[i].flags = 0;
            layersArray[i].id = msg.stream.readByte();
            layersArray[i].param = msg.stream.readShort();
            byte pointCount = msg.stream.readByte();
            layersArray[i].xPoints = new short[pointCount];
            layersArray[i].yPoints = new short[pointCount];
            for(int j = 0; j < pointCount; j++) {
              layersArray[i].xPoints[j] = msg.stream.readShort();
              layersArray[i].yPoints[j] = msg.stream.readShort();
            }
          }
          // The first short is the current scroll passed to setLayers, and the second is the
          // target. The target and the current time are stored so the scroll can later be moved
          // between them.
          short scroll = msg.stream.readShort();
          GameState.getInstance().targetScroll = msg.stream.readShort();
          GameState.getInstance().scrollStart = System.currentTimeMillis();
          GameState.getInstance().setLayers(layersArray, scroll, false, false);
          return;
        }
        // Reuses GameState.layers as it stands, so the first six entries must already exist. Only
        // their point arrays are replaced, which is why setLayers gets null here.
        for(int i = 0; i < 6; i++) {
          byte pointCount = msg.stream.readByte();
          GameState.getInstance().layers[i].xPoints = new short[pointCount];
          GameState.getInstance().layers[i].yPoints = new short[pointCount];
          for(int j = 0; j < pointCount; j++) {
            GameState.getInstance().layers[i].xPoints[j] = msg.stream.readShort();
            GameState.getInstance().layers[i].yPoints[j] = msg.stream.readShort();
          }
        }
        short scroll = msg.stream.readShort();
        GameState.getInstance().targetScroll = msg.stream.readShort();
        GameState.getInstance().scrollStart = System.currentTimeMillis();
        GameState.getInstance().setLayers(null, scroll, true, false);
        return;
      }
      case 2: {
        // The fields are only staged, and bubblePending marks them for whatever reads GameState
        // later.
        short bubbleId = msg.stream.readShort();
        String bubbleText = msg.stream.readUTF();
        short bubbleDuration = msg.stream.readShort();
        byte bubbleX = msg.stream.readByte();
        byte bubbleY = msg.stream.readByte();
        byte bubbleStyle = msg.stream.readByte();
        GameState gameState = GameState.getInstance();
        gameState.bubblePending = true;
        gameState.bubbleId = bubbleId;
        gameState.bubbleText = bubbleText;
        gameState.bubbleDuration = bubbleDuration;
        gameState.bubbleX = bubbleX;
        gameState.bubbleY = bubbleY;
        gameState.bubbleStyle = bubbleStyle;
        return;
      }
      case 5: {
        // The first layer whose id matches gets the flags and becomes layerIndex. If no id
        // matches, nothing changes, but the screen is still refreshed.
        byte layerId = msg.stream.readByte();
        int flags = msg.stream.readInt();
        for(int i = 0; i < GameState.getInstance().layers.length; i++) {
          if(layerId == GameState.getInstance().layers[i].id) {
            GameState.getInstance().layers[i].flags = flags;
            GameState.getInstance().layerIndex = ((byte) i);
            break;
          }
        }
        Screen.refresh();
        return;
      }
      case 8: {
        byte count;
        // The count is one byte. A count of zero leaves the current table in place and only
        // refreshes.
        short[] idArray = new short[count = msg.stream.readByte()];
        String[] stringArray = new String[count];
        for(int i = 0; i < count; i++) {
          idArray[i] = msg.stream.readShort();
          stringArray[i] = msg.stream.readUTF();
        }
        // A non-empty list replaces Screen.strings completely and returns without a refresh.
        if(count > 0) {
          Screen.strings = new StringTable(idArray, stringArray);
          return;
        }
        Screen.refresh();
        return;
      }
      case 9: {
        String bubbleMessage = msg.stream.readUTF();
        GameState gameState = GameState.getInstance();
        Vector candidates = new Vector();
        // Kind-9 objects whose scaled x lies strictly inside the span from left to left +
        // Screen.unit are candidates. The span moves right by a third of a unit while the game is
        // paused or not ready. For example, with tick 300 and unit 240 while paused, left is 380,
        // so positions 381 to 619 qualify.
        int left = Camera.getFocus().tick;
        if((gameState.paused) || (!gameState.ready))
          left += Screen.unit / 3;
        for(int i = 0; i < Field.objects.size(); i++) {
          Actor actor;
          if((actor = (FieldObject) Field.objects.elementAt(i)).kind == 9
              && actor.x * GameConfig.scale > left
              && actor.x * GameConfig.scale < left + Screen.unit)
            candidates.addElement(actor);
        }
        // A random candidate gets the bubble. With no candidates the message is dropped.
        if(candidates.size() > 0) {
          ((Pickup) candidates.elementAt(RandomUtil.next(candidates.size()))).bubble = new SpeechBubble(50, bubbleMessage, ((byte) 0));
        }
        return;
      }
      case 10: 
        // Each message replaces ChatInfo with a fresh object. The unnamed byte after the text is
        // read and discarded to keep the stream aligned for chatId.
        GameState.getInstance().chatInfo = new ChatInfo();
        GameState.getInstance().chatInfo.type = msg.stream.readByte();
        GameState.getInstance().chatInfo.text = msg.stream.readUTF();
        msg.stream.readByte();
        GameState.getInstance().chatInfo.chatId = msg.stream.readInt();
        GameState.getInstance().chatInfo.rangeStart = msg.stream.readInt();
        GameState.getInstance().chatInfo.rangeEnd = msg.stream.readInt();
        GameState.getInstance().chatInfo.rangeLimit = msg.stream.readInt();
        break;
      default:
        break;
      }
      return;
    } catch(Exception exception) {
      exception.printStackTrace();
      return;
    }
  }
}
