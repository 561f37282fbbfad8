import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in, not the game's content: the cache that StandInUpdateServer serves, written by the
 * project. Each Content class adds its groups through addGroup/addFile (build() calls every ContentXxx.addTo),
 * and this class packs them in the formats the client's own decoders read (ArchiveStore,
 * Archive, CacheLoader.storeComponent):
 * - group payload: one file is the payload itself; several files are their data, then one row of
 *   i32 sizes (delta-coded from 0), then the chunk count 1;
 * - container: [type u8][length i32], and [unpacked length i32] unless type 0, then the data:
 *   0 stored, 1 bzip2 without its "BZh9" header (StandInBzip2), 2 gzip; with XTEA keys the bytes
 *   from offset 5 on are enciphered, in whole 8-byte blocks;
 * - archive index (format 6 unless set to 5): [format][revision i32 if 6][flags 1 = names]
 *   [group count u16][group id deltas u16][group name hashes][group CRC-32s][group versions]
 *   [file counts u16][file id deltas u16 per group][file name hashes per group], in a gzip container;
 * - master table (255, 255): a stored container holding, per archive 0-15, the CRC-32 of its index
 *   container and its revision (0 for a format-5 index, which has none).
 */
public class StandInContent {
	static final int ARCHIVES = 16;

	/** One group of an archive: name, files by id (with names), container type, keys, version. */
	static class Group {
		String name;
		TreeMap<Integer, byte[]> files = new TreeMap<>();
		Map<Integer, String> fileNames = new HashMap<>();
		int type = 2;
		int[] keys;
		int version = 1;
	}

	@SuppressWarnings("unchecked")
	final TreeMap<Integer, Group>[] archives = new TreeMap[ARCHIVES];
	final int[] indexFormats = new int[ARCHIVES];
	final int[] revisions = new int[ARCHIVES];
	/** Packed containers, made once: the index CRCs must match what is served. */
	final Map<Long, byte[]> built = new HashMap<>();

	StandInContent() {
		for (int i = 0; i < ARCHIVES; i++) {
			archives[i] = new TreeMap<>();
			indexFormats[i] = 6;
			revisions[i] = 1;
		}
	}

	/** The content of every Content class. */
	static StandInContent build() {
		StandInContent content = new StandInContent();
		ContentCore.addTo(content);
		ContentTitle.addTo(content);
		ContentMap.addTo(content);
		ContentWorld.addTo(content);
		ContentMusic.addTo(content);
		ContentChannel.addTo(content);
		ContentDialogue.addTo(content);
		ContentInput.addTo(content);
		ContentServerState.addTo(content);
		return content;
	}

	/** Adds an empty group under the next free id of the archive; name may be null. */
	int addGroup(int archive, String name) {
		TreeMap<Integer, Group> groups = archives[archive];
		int id = groups.isEmpty() ? 0 : groups.lastKey() + 1;
		Group group = new Group();
		group.name = name;
		groups.put(id, group);
		built.clear();
		return id;
	}

	void addFile(int archive, int group, int file, String name, byte[] data) {
		Group g = archives[archive].get(group);
		g.files.put(file, data);
		g.fileNames.put(file, name);
		built.clear();
	}

	void setContainerType(int archive, int group, int type) {
		archives[archive].get(group).type = type;
		built.clear();
	}

	void setKeys(int archive, int group, int[] xteaKeys) {
		archives[archive].get(group).keys = xteaKeys;
		built.clear();
	}

	/** The reply to a request for (archive, group): the master table, an index or a group. */
	byte[] serve(int archive, int group) {
		if (archive == 255) {
			return group == 255 ? masterTable() : group < ARCHIVES ? index(group) : null;
		}

		return archive < ARCHIVES && archives[archive].containsKey(group) ? container(archive, group) : null;
	}

	byte[] masterTable() {
		PacketWriter out = new PacketWriter();
		out.writeByte(0);
		out.writeInt(ARCHIVES * 8);
		for (int i = 0; i < ARCHIVES; i++) {
			out.writeInt(crc(index(i), 0));
			out.writeInt(indexFormats[i] >= 6 ? revisions[i] : 0);
		}

		return out.toByteArray();
	}

	byte[] index(int archive) {
		byte[] index = built.get(255L << 16 | archive);
		if (index == null) {
			index = pack(indexPayload(archive), 2, null);
			built.put(255L << 16 | archive, index);
		}

		return index;
	}

	byte[] container(int archive, int group) {
		byte[] container = built.get((long) archive << 16 | group);
		if (container == null) {
			Group g = archives[archive].get(group);
			container = pack(groupPayload(g), g.type, g.keys);
			built.put((long) archive << 16 | group, container);
		}

		return container;
	}

	byte[] indexPayload(int archive) {
		TreeMap<Integer, Group> groups = archives[archive];
		PacketWriter out = new PacketWriter();
		out.writeByte(indexFormats[archive]);
		if (indexFormats[archive] >= 6) {
			out.writeInt(revisions[archive]);
		}

		out.writeByte(1);
		out.writeShort(groups.size());
		int last = 0;
		for (int id : groups.keySet()) {
			out.writeShort(id - last);
			last = id;
		}

		for (Group g : groups.values()) {
			out.writeInt(nameHash(g.name));
		}

		for (Map.Entry<Integer, Group> entry : groups.entrySet()) {
			out.writeInt(crc(container(archive, entry.getKey()), 0));
		}

		for (Group g : groups.values()) {
			out.writeInt(g.version);
		}

		for (Group g : groups.values()) {
			out.writeShort(g.files.size());
		}

		for (Group g : groups.values()) {
			last = 0;
			for (int id : g.files.keySet()) {
				out.writeShort(id - last);
				last = id;
			}
		}

		for (Group g : groups.values()) {
			for (int id : g.files.keySet()) {
				out.writeInt(nameHash(g.fileNames.get(id)));
			}
		}

		return out.toByteArray();
	}

	static byte[] groupPayload(Group g) {
		if (g.files.size() == 1) {
			return g.files.firstEntry().getValue();
		}

		PacketWriter out = new PacketWriter();
		for (byte[] data : g.files.values()) {
			out.write(data, 0, data.length);
		}

		int previous = 0;
		for (byte[] data : g.files.values()) {
			out.writeInt(data.length - previous);
			previous = data.length;
		}

		out.writeByte(1);
		return out.toByteArray();
	}

	/** Packs data into a container of the given type, enciphered from offset 5 when keys are given. */
	static byte[] pack(byte[] data, int type, int[] keys) {
		byte[] packed = type == 0 ? data : type == 1 ? StandInBzip2.compress(data) : gzip(data);
		PacketWriter out = new PacketWriter();
		out.writeByte(type);
		out.writeInt(packed.length);
		if (type != 0) {
			out.writeInt(data.length);
		}

		out.write(packed, 0, packed.length);
		byte[] container = out.toByteArray();
		if (keys != null) {
			encipher(container, 5, keys);
		}

		return container;
	}

	static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
				gzip.write(data);
			}

			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** XTEA, 32 rounds, over the whole 8-byte blocks from start on. */
	static void encipher(byte[] data, int start, int[] keys) {
		for (int at = start; at + 8 <= data.length; at += 8) {
			int a = readInt(data, at);
			int b = readInt(data, at + 4);
			int sum = 0;
			for (int round = 0; round < 32; round++) {
				a += (b << 4 ^ b >>> 5) + b ^ sum + keys[sum & 3];
				sum += 0x9e3779b9;
				b += (a << 4 ^ a >>> 5) + a ^ sum + keys[sum >>> 11 & 3];
			}

			writeInt(data, at, a);
			writeInt(data, at + 4, b);
		}
	}

	static int readInt(byte[] data, int at) {
		return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
	}

	static void writeInt(byte[] data, int at, int value) {
		data[at] = (byte) (value >> 24);
		data[at + 1] = (byte) (value >> 16);
		data[at + 2] = (byte) (value >> 8);
		data[at + 3] = (byte) value;
	}

	/** CRC-32 of data without its last `spare` bytes. */
	static int crc(byte[] data, int spare) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length - spare);
		return (int) crc.getValue();
	}

	/** The name hash the client looks names up by: h = 31h + byte, over the lower-case name; 0 for none. */
	static int nameHash(String name) {
		if (name == null) {
			return 0;
		}

		int hash = 0;
		for (byte b : name.toLowerCase().getBytes(java.nio.charset.Charset.forName("windows-1252"))) {
			hash = hash * 31 + (b & 255);
		}

		return hash;
	}

	/** A growing byte array with the big-endian writers the formats above need. */
	static class PacketWriter extends ByteArrayOutputStream {
		void writeByte(int value) {
			write(value);
		}

		void writeShort(int value) {
			write(value >> 8);
			write(value);
		}

		void writeInt(int value) {
			writeShort(value >> 16);
			writeShort(value);
		}

		/** Windows-1252 text ended by 0. */
		void writeString(String text) {
			byte[] bytes = text.getBytes(java.nio.charset.Charset.forName("windows-1252"));
			write(bytes, 0, bytes.length);
			write(0);
		}
	}
}
