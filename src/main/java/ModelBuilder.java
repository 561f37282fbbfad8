/**
 * Unlit model data as stored in the models archive: vertices, triangles with an HSL colour
 * (or a texture) each, and the labels animation frames use. It can be merged, recoloured,
 * turned, scaled and moved, and lit into a Model.
 */
public class ModelBuilder {

	int vertexCount;

	int[] verticesX;

	int[] verticesY;

	int[] verticesZ;

	int faceCount;

	int[] faceA;

	int[] faceB;

	int[] faceC;

	// HSL colour per face: hue in bits 10-15, saturation 7-9, lightness 0-6.
	short[] faceColours;

	// Texture id per face, -1 for none; null when no face is textured.
	short[] faceTextures;

	// Transparency per face; null when all are opaque.
	byte[] faceAlphas;

	// Animation labels per vertex and per face; null when the model has none.
	int[] vertexLabels;

	int[] faceLabels;

	ModelBuilder() {
	}

	/**
	 * Loads model id (group id, file 0) from archive. Null while the file is not available.
	 */
	static ModelBuilder load(ArchiveStore archive, int id, int file) {
		byte[] data = archive.readFile(id, file, 0);
		if (data == null) {
			return null;
		}
		return new ModelBuilder(data);
	}

	/**
	 * Model file format, all big-endian:
	 * u16 vertex count, u16 face count, u8 flags (1 textures, 2 alphas, 4 vertex labels,
	 * 8 face labels);
	 * per vertex: s16 x, s16 y, s16 z (128 units per tile, y down);
	 * per face: u16 a, u16 b, u16 c (vertex indices, clockwise on screen when seen from the front),
	 * u16 HSL colour;
	 * if flag 1, per face: s16 texture id (-1 none); if flag 2, per face: u8 alpha (0 opaque);
	 * if flag 4, per vertex: u8 label; if flag 8, per face: u8 label.
	 */
	ModelBuilder(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		this.vertexCount = buffer.readUnsignedShort(0);
		this.faceCount = buffer.readUnsignedShort(0);
		int flags = buffer.readUnsignedByteAlt((byte) 0);
		// Sections follow in the fixed order of the format. Reading one out of order, or skipping
		// one whose flag is set, shifts every later value.
		this.verticesX = new int[this.vertexCount];
		this.verticesY = new int[this.vertexCount];
		this.verticesZ = new int[this.vertexCount];
		for (int v = 0; v < this.vertexCount; ++v) {
			this.verticesX[v] = buffer.readShort(0);
			this.verticesY[v] = buffer.readShort(0);
			this.verticesZ[v] = buffer.readShort(0);
		}
		this.faceA = new int[this.faceCount];
		this.faceB = new int[this.faceCount];
		this.faceC = new int[this.faceCount];
		this.faceColours = new short[this.faceCount];
		for (int f = 0; f < this.faceCount; ++f) {
			this.faceA[f] = buffer.readUnsignedShort(0);
			this.faceB[f] = buffer.readUnsignedShort(0);
			this.faceC[f] = buffer.readUnsignedShort(0);
			// The colour is read unsigned and then narrowed to short, so values above 32767 are
			// stored negative. build masks them back with 65535.
			this.faceColours[f] = (short) buffer.readUnsignedShort(0);
		}
		if ((flags & 1) != 0) {
			this.faceTextures = new short[this.faceCount];
			for (int f = 0; f < this.faceCount; ++f) {
				// Read signed so that -1 keeps meaning no texture.
				this.faceTextures[f] = (short) buffer.readShort(0);
			}
		}
		if ((flags & 2) != 0) {
			this.faceAlphas = new byte[this.faceCount];
			for (int f = 0; f < this.faceCount; ++f) {
				this.faceAlphas[f] = buffer.readByte((byte) 0);
			}
		}
		if ((flags & 4) != 0) {
			this.vertexLabels = new int[this.vertexCount];
			for (int v = 0; v < this.vertexCount; ++v) {
				// Labels are unsigned bytes, 0..255. groups() sizes its arrays by the largest one
				// used.
				this.vertexLabels[v] = buffer.readUnsignedByteAlt((byte) 0);
			}
		}
		if ((flags & 8) != 0) {
			this.faceLabels = new int[this.faceCount];
			for (int f = 0; f < this.faceCount; ++f) {
				this.faceLabels[f] = buffer.readUnsignedByteAlt((byte) 0);
			}
		}
	}

	/**
	 * One model made of the first count parts, in order. The parts are copied, so changing the
	 * result leaves them as they were.
	 */
	ModelBuilder(ModelBuilder[] parts, int count) {
		boolean textured = false;
		boolean alphas = false;
		boolean vertexLabelled = false;
		boolean faceLabelled = false;
		// The result gets an optional array when any part has it. Parts without one leave zeros
		// there (opaque alpha, label 0). With count 0 the result has no vertices or faces.
		for (int i = 0; i < count; ++i) {
			ModelBuilder part = parts[i];
			this.vertexCount += part.vertexCount;
			this.faceCount += part.faceCount;
			textured |= part.faceTextures != null;
			alphas |= part.faceAlphas != null;
			vertexLabelled |= part.vertexLabels != null;
			faceLabelled |= part.faceLabels != null;
		}
		this.verticesX = new int[this.vertexCount];
		this.verticesY = new int[this.vertexCount];
		this.verticesZ = new int[this.vertexCount];
		this.faceA = new int[this.faceCount];
		this.faceB = new int[this.faceCount];
		this.faceC = new int[this.faceCount];
		this.faceColours = new short[this.faceCount];
		this.faceTextures = textured ? new short[this.faceCount] : null;
		this.faceAlphas = alphas ? new byte[this.faceCount] : null;
		this.vertexLabels = vertexLabelled ? new int[this.vertexCount] : null;
		this.faceLabels = faceLabelled ? new int[this.faceCount] : null;
		int vertexBase = 0;
		int faceBase = 0;
		for (int i = 0; i < count; ++i) {
			ModelBuilder part = parts[i];
			for (int v = 0; v < part.vertexCount; ++v) {
				this.verticesX[vertexBase + v] = part.verticesX[v];
				this.verticesY[vertexBase + v] = part.verticesY[v];
				this.verticesZ[vertexBase + v] = part.verticesZ[v];
				if (part.vertexLabels != null) {
					this.vertexLabels[vertexBase + v] = part.vertexLabels[v];
				}
			}
			for (int f = 0; f < part.faceCount; ++f) {
				int at = faceBase + f;
				// Each part's vertices sit after those of earlier parts, so its indices are
				// shifted by that many. Example: after a 10-vertex part, vertex 3 becomes 13.
				this.faceA[at] = part.faceA[f] + vertexBase;
				this.faceB[at] = part.faceB[f] + vertexBase;
				this.faceC[at] = part.faceC[f] + vertexBase;
				this.faceColours[at] = part.faceColours[f];
				if (textured) {
					// Untextured parts get -1 here, since the default 0 would read as texture 0.
					this.faceTextures[at] = part.faceTextures == null ? -1 : part.faceTextures[f];
				}
				if (part.faceAlphas != null) {
					this.faceAlphas[at] = part.faceAlphas[f];
				}
				if (part.faceLabels != null) {
					this.faceLabels[at] = part.faceLabels[f];
				}
			}
			vertexBase += part.vertexCount;
			faceBase += part.faceCount;
		}
	}

	/** Faces of colour from get colour to; faces of texture from get texture to. */
	void recolour(short from, short to) {
		for (int f = 0; f < this.faceCount; ++f) {
			if (this.faceColours[f] == from) {
				this.faceColours[f] = to;
			}
			// The same pair is tested against both arrays, so one face may change both its colour
			// and its texture.
			if (this.faceTextures != null && this.faceTextures[f] == from) {
				this.faceTextures[f] = to;
			}
		}
	}

	/** Turns the model by quarter turns about the vertical axis (x goes to z). */
	void rotate(int quarterTurns) {
		// & 3 keeps the turn count in 0..3 for any int; -1 gives 3 turns. One turn takes (x, z) =
		// (128, 0) to (0, -128).
		for (int turn = quarterTurns & 3; turn > 0; --turn) {
			for (int v = 0; v < this.vertexCount; ++v) {
				int x = this.verticesX[v];
				this.verticesX[v] = this.verticesZ[v];
				this.verticesZ[v] = -x;
			}
		}
	}

	/** Scales each axis by s/128. */
	void scale(int sx, int sy, int sz) {
		for (int v = 0; v < this.vertexCount; ++v) {
			// Integer division truncates toward zero, so 128 keeps a coordinate and 64 halves it
			// (100 becomes 50, -3 becomes -1).
			this.verticesX[v] = this.verticesX[v] * sx / 128;
			this.verticesY[v] = this.verticesY[v] * sy / 128;
			this.verticesZ[v] = this.verticesZ[v] * sz / 128;
		}
	}

	void translate(int dx, int dy, int dz) {
		for (int v = 0; v < this.vertexCount; ++v) {
			this.verticesX[v] += dx;
			this.verticesY[v] += dy;
			this.verticesZ[v] += dz;
		}
	}

	/**
	 * Lights the model into a Model: each corner's lightness is ambient plus the cosine between
	 * its vertex normal and the light (x, y, z) times 65536 / contrast, and scales the face
	 * colour's lightness (64 leaves it as it is).
	 */
	Model build(int ambient, int contrast, int lightX, int lightY, int lightZ) {
		int[] normalX = new int[this.vertexCount];
		int[] normalY = new int[this.vertexCount];
		int[] normalZ = new int[this.vertexCount];
		// Each face adds its length-256 normal to all three corners, so a vertex normal sums its
		// faces equally, whatever their area.
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.faceA[f];
			int b = this.faceB[f];
			int c = this.faceC[f];
			int abX = this.verticesX[b] - this.verticesX[a];
			int abY = this.verticesY[b] - this.verticesY[a];
			int abZ = this.verticesZ[b] - this.verticesZ[a];
			int acX = this.verticesX[c] - this.verticesX[a];
			int acY = this.verticesY[c] - this.verticesY[a];
			int acZ = this.verticesZ[c] - this.verticesZ[a];
			// Outward normal (c - a) x (b - a), scaled to length 256.
			long nx = (long) acY * abZ - (long) acZ * abY;
			long ny = (long) acZ * abX - (long) acX * abZ;
			long nz = (long) acX * abY - (long) acY * abX;
			// The cross products use long because products of 16-bit coordinate differences can
			// overflow int.
			double length = Math.sqrt((double) (nx * nx + ny * ny + nz * nz));
			// A face with collinear or repeated corners has no normal and adds nothing to its
			// corners.
			if (length == 0.0D) {
				continue;
			}
			int ix = (int) (nx * 256 / length);
			int iy = (int) (ny * 256 / length);
			int iz = (int) (nz * 256 / length);
			normalX[a] += ix;
			normalY[a] += iy;
			normalZ[a] += iz;
			normalX[b] += ix;
			normalY[b] += iy;
			normalZ[b] += iz;
			normalX[c] += ix;
			normalY[c] += iy;
			normalZ[c] += iz;
		}
		double lightLength = Math.sqrt((double) (lightX * lightX + lightY * lightY + lightZ * lightZ));
		int[] vertexLight = new int[this.vertexCount];
		for (int v = 0; v < this.vertexCount; ++v) {
			double normalLength = Math.sqrt((double) normalX[v] * normalX[v] + (double) normalY[v] * normalY[v] + (double) normalZ[v] * normalZ[v]);
			double cosine = 0.0D;
			// A zero normal or a zero light leaves cosine 0, so the vertex gets just ambient.
			if (normalLength != 0.0D && lightLength != 0.0D) {
				cosine = (normalX[v] * (double) lightX + normalY[v] * (double) lightY + normalZ[v] * (double) lightZ) / (normalLength * lightLength);
			}
			// Example: cosine 1 with contrast 1024 adds 65536 / 1024 = 64 to ambient.
			vertexLight[v] = ambient + (int) (cosine * 65536.0D / contrast);
		}
		Model model = new Model();
		model.vertexCount = this.vertexCount;
		// The arrays are cloned so later changes to this builder do not reach the model.
		model.verticesX = this.verticesX.clone();
		model.verticesY = this.verticesY.clone();
		model.verticesZ = this.verticesZ.clone();
		model.faceCount = this.faceCount;
		model.faceA = this.faceA.clone();
		model.faceB = this.faceB.clone();
		model.faceC = this.faceC.clone();
		model.colourA = new int[this.faceCount];
		model.colourB = new int[this.faceCount];
		model.colourC = new int[this.faceCount];
		for (int f = 0; f < this.faceCount; ++f) {
			boolean textured = this.faceTextures != null && this.faceTextures[f] != -1;
			// Undoes the sign the short cast gave colours above 32767.
			int hsl = this.faceColours[f] & 65535;
			model.colourA[f] = litColour(hsl, vertexLight[this.faceA[f]], textured);
			model.colourB[f] = litColour(hsl, vertexLight[this.faceB[f]], textured);
			model.colourC[f] = litColour(hsl, vertexLight[this.faceC[f]], textured);
		}
		model.faceTextures = this.faceTextures == null ? null : this.faceTextures.clone();
		model.faceAlphas = this.faceAlphas == null ? null : this.faceAlphas.clone();
		model.vertexGroups = groups(this.vertexLabels, this.vertexCount);
		model.faceGroups = groups(this.faceLabels, this.faceCount);
		model.calculateBounds();
		return model;
	}

	static int litColour(int hsl, int light, boolean textured) {
		// Textured faces take the light value itself rather than a colour. Untextured ones scale
		// the colour's lightness by light/64: lightness 100 with light 32 gives 50.
		int lightness = textured ? light : (hsl & 127) * light >> 6;
		if (lightness < 2) {
			lightness = 2;
		} else if (lightness > 126) {
			lightness = 126;
		}
		// 65408 keeps the hue and saturation bits and replaces lightness with the clamped 2..126
		// value.
		return textured ? lightness : hsl & 65408 | lightness;
	}

	// Indices per label, for labels 0 up to the largest used.
	static int[][] groups(int[] labels, int count) {
		if (labels == null) {
			return null;
		}
		int max = -1;
		for (int i = 0; i < count; ++i) {
			if (labels[i] > max) {
				max = labels[i];
			}
		}
		int[] sizes = new int[max + 1];
		for (int i = 0; i < count; ++i) {
			++sizes[labels[i]];
		}
		int[][] groups = new int[max + 1][];
		for (int label = 0; label <= max; ++label) {
			groups[label] = new int[sizes[label]];
			// Sizes is reused as the fill position of each group.
			sizes[label] = 0;
		}
		for (int i = 0; i < count; ++i) {
			groups[labels[i]][sizes[labels[i]]++] = i;
		}
		return groups;
	}

}
