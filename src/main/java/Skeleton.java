/**
 * Builds a skeleton record from a byte buffer, and separately closes a sub-interface and cleans up
 * the widgets it loaded. The constructor reads through one PacketBuffer in strict order, so its
 * four read loops cannot be reordered: the entry count, one value per entry, one table length per
 * entry, then every table's contents.
 */
public class Skeleton extends LinkNode {
	int opcode;
	int size;
	int[] values;

    public static final int frameSize = 188;
    static int counterA;
    static int counterB;
    int[][] tables;

    public static final int maxFrames = 241;
    static Node sessionState;
    static ColorUtil cache;

	/**
	 * For example, a decoded count of 2, values 5 and 7, lengths 1 and 3, and contents 9, 4, 6, 8
	 * give values {5, 7} and tables {9} and {4, 6, 8}. A count of 0 leaves both arrays empty.
	 */
	Skeleton(int id, byte[] buffer) {
		try {
			opcode = id * -1610054573;
			PacketBuffer packet = new PacketBuffer(buffer);
			size = packet.readUnsignedByteAlt((byte) -31) * 2031003889;
			values = new int[size * 380848145];
			tables = new int[380848145 * size][];
			for(int cursor = 0; cursor < (size * 380848145); ++cursor) {
				values[cursor] = packet.readUnsignedByteAlt((byte) 15);
			}
			for(int cursor = 0; cursor < (size * 380848145); ++cursor) {
				tables[cursor] = new int[packet.readUnsignedByteAlt((byte) 99)];
			}
			for(int cursor = 0; cursor < (size * 380848145); ++cursor) {
				for(int index = 0; index < tables[cursor].length; ++index) {
					tables[cursor][index] = packet.readUnsignedByteAlt((byte) -37);
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dq.<init>("
					+ ')');
		}
	}

    static final void closeSubInterface(SubInterface element, boolean reset,
	                                      int guard) {
		try {
			// Both ids are read before clearLinks unlinks the element.
			int sceneId = 1168975481 * element.interfaceId;
			int entityId = (int) element.key;
			element.clearLinks();
			if(reset) {
				// Any guard of -1304578885 or above throws here, after clearLinks has already run.
				if(-1304578885 <= guard) throw new IllegalStateException();
				// A loaded group's widgets are nulled except those with format 2. The group array
				// is dropped only when none of those remained, and the loaded flag is cleared only
				// when the array existed.
				if((-1 != sceneId)
						&& (FlagTable.flags[sceneId])) {
					Widget.definitionStore
							.clearGroupFiles(sceneId,
									1184681005);
					if(null == Widget.instances[sceneId]) {
						if(-1304578885 <= guard) throw new IllegalStateException();
					}	else {
						boolean valid = true;
						for(int i = 0; i < Widget.instances[sceneId].length; ++i)
							if(null != Widget.instances[sceneId][i]) {
								if(-1304578885 <= guard) throw new IllegalStateException();
								if(2 == -1120377625
										* Widget.instances[sceneId][i].format) {
									valid = false;
								}
								else {
									Widget.instances[sceneId][i] = null;
								}
							}
						if(valid) {
							if(-1304578885 <= guard) throw new IllegalStateException();
							Widget.instances[sceneId] = null;
						}	
						FlagTable.flags[sceneId] = false;
					}
				}
			}	
			ByteStorage.unload(sceneId,-1029191914);
			Widget def = Widget.getDefinition(entityId);
			if(null != def) {
				if(-1304578885 <= guard) return;
				WidgetRedraw.invalidate(def, (byte) 88);
			}	
			client.redraw = false;
			client.slot = 0;
			SampleRate.markDirtyRegion(519356221 * Skeleton.counterB,
           1510992051 *SceneObject.sceneFlag,
					(ClientRender.zoneState * -1202150365),
					1822563045 * IdentityKit.hostFlags,(byte) 0);
			// The root widget tree is refreshed only if its index file loads.
			if(client.rootWidgetId * 2146572551 != -1) {
				if(-1304578885 <= guard) throw new IllegalStateException();
				int index = client.rootWidgetId * 2146572551;
				if(!Archive.loadIndexFile(index, -1027710400)) {
					if(-1304578885 <= guard) throw new IllegalStateException();
				}	else {
					ClientHelpers.refreshWidgetTree(Widget.instances[index],
                             1,
							-491805666);
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dq.cq("
					+ ')');
		}
	}	
}
