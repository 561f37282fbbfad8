import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * A plain HTTP GET run through the task thread (the world list fetch), plus the NPC definition
 * lookup.
 */
public class ModelLoader3 {
	Node task;
	byte[] response;

	ModelLoader3(TaskThread scheduler, URL url) {
		task = scheduler.openUrl(url, 0);
	}

	/**
	 * Null while the connection is still being opened. Once it is open, the whole body is read
	 * and returned (and kept for later calls). A failed open throws IOException.
	 */
	byte[] getResponse(int guard) throws IOException {
		if (response != null) {
			return response;
		}
		// State 2 is a failed open. The response stays null, so every later call throws again.
		if (task.state == 2) {
			throw new IOException("the world list did not come");
		}
		// Any state other than 1 or 2 means the connection is still opening.
		if (task.state != 1) {
			return null;
		}
		DataInputStream in = (DataInputStream) task.lock;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// Reads until end of stream, so the call blocks until the whole body has arrived.
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
			response = out.toByteArray();
		} finally {
			in.close();
		}
		return response;
	}

	/** The NPC definition for id (config group 9, see Definitions), cached; no file: an empty one. */
	static NpcDefinition getDefinition(int id, int guard) {
		NpcDefinition definition = (NpcDefinition) NpcDefinition.definitionCache.get(id);
		if (definition != null) {
			return definition;
		}
		byte[] data = Definitions.archive.readFile(9, id, 0);
		definition = new NpcDefinition();
		definition.id = id * -856575813;
		// A missing file still yields a cached empty definition, so that id is not looked up
		// again.
		if (data != null) {
			definition.decode(new PacketBuffer(data));
		}
		NpcDefinition.definitionCache.put(definition, id);
		return definition;
	}
}
