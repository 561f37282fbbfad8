/**
 * Texture definition (one file of group 0 in the texture archive), with its pixels once built.
 * TextureCache keeps one per file and builds the pixels on demand.
 */
public class TextureEffect extends LinkNode {

	// Sprite (group id in the sprite archive, file 0) the texels come from.
	int spriteId;

	// Average colour (HSL, as model colours), drawn in place of the texels until they are built.
	int count;

	// True when no texel is transparent.
	boolean tiled;

	// 0 still; 1 down, 2 left, 3 up, 4 right: the direction the texels scroll.
	int scrollMode;

	// Texels scrolled per unit of time.
	int scrollSpeed;

	// Requested since the last scroll step.
	boolean enabled;

	/**
	 * Texels of size × size, row-major (u + v × size), with 0 for a transparent texel. Null until
	 * buildPixels succeeds and again after clearPixels, and scrollPixels128 then does nothing.
	 */
	int[] pixels;

	/**
	 * Format (all big-endian): u16 sprite id, u16 average HSL colour, u8 opaque (1 = no
	 * transparent texel), u8 scroll direction (0 none, 1 down, 2 left, 3 up, 4 right), u8 scroll
	 * speed.
	 */
	TextureEffect(PacketBuffer buffer) {
		this.spriteId = buffer.readUnsignedShort(0);
		this.count = buffer.readUnsignedShort(0);
		this.tiled = buffer.readUnsignedByteAlt((byte) 0) == 1;
		this.scrollMode = buffer.readUnsignedByteAlt((byte) 0);
		this.scrollSpeed = buffer.readUnsignedByteAlt((byte) 0);
	}

	/**
	 * Builds size x size texels from the sprite, each colour put through the brightness curve.
	 * Transparent texels are 0. Returns false while the sprite is not available.
	 */
	boolean buildPixels(double brightness, int size, ArchiveStore archive) {
		SpriteBuffer sprite = ArchiveDecoder.decodeFallbackItem(archive, this.spriteId, 0);
		if (sprite == null) {
			return false;
		}
		sprite.resetBuffer();
		int[] palette = new int[sprite.palette.length];
		for (int i = 0; i < palette.length; ++i) {
			palette[i] = TriangleRasterizer.applyGamma(sprite.palette[i], brightness);
			// A real colour that the curve turns into 0 is raised to 1, because 0 is reserved for
			// transparent texels and would leave a hole in the texture.
			if (palette[i] == 0 && sprite.palette[i] != 0) {
				palette[i] = 1;
			}
		}
		this.pixels = new int[size * size];
		for (int v = 0; v < size; ++v) {
			// Nearest-neighbour scaling. With a sprite 64 pixels high and size 128, srcY is v / 2,
			// so each source row is used twice.
			int srcY = v * sprite.clipHeight / size;
			for (int u = 0; u < size; ++u) {
				int srcX = u * sprite.clipWidth / size;
				// Palette index 0 is the transparent entry and always gives texel 0, whatever the
				// palette holds there.
				int index = sprite.pixels[srcX + srcY * sprite.clipWidth] & 255;
				this.pixels[u + v * size] = index == 0 ? 0 : palette[index];
			}
		}
		return true;
	}

	void clearPixels() {
		this.pixels = null;
	}

	/**
	 * Moves the texels delta steps (times the scroll speed) in the scroll direction, wrapping
	 * round the texture's edges.
	 */
	void scrollPixels128(int delta) {
		if (this.pixels == null) {
			return;
		}
		// Only two sizes are expected here: 4096 texels is 64 × 64, and any other length is taken
		// as 128 × 128.
		int size = this.pixels.length == 4096 ? 64 : 128;
		int step = delta * this.scrollSpeed;
		int dx = 0;
		int dy = 0;
		if (this.scrollMode == 1) {
			dy = step;
		} else if (this.scrollMode == 2) {
			dx = -step;
		} else if (this.scrollMode == 3) {
			dy = -step;
		} else if (this.scrollMode == 4) {
			dx = step;
		}
		// Masking by size - 1 wraps in both directions because size is a power of two. With size
		// 64, a step of -3 becomes 61 and a step of 130 becomes 2.
		dx &= size - 1;
		dy &= size - 1;
		// A step that is a whole multiple of size puts every texel back on itself, so no copy is
		// made.
		if (dx == 0 && dy == 0) {
			return;
		}
		// The texels move into a new array, because shifting in place would overwrite texels
		// before they are read.
		int[] moved = new int[this.pixels.length];
		for (int v = 0; v < size; ++v) {
			for (int u = 0; u < size; ++u) {
				moved[(u + dx & size - 1) + (v + dy & size - 1) * size] = this.pixels[u + v * size];
			}
		}
		this.pixels = moved;
	}

}
