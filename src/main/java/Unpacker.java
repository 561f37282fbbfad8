/**
 * Static holder: the click-cross sprites (four yellow frames, then four red) and the inventory
 * icons of items, drawn from their models and cached.
 */
public class Unpacker {
	static Sprite[] crossSprites;

	/**
	 * Icons already drawn, keyed by item id, stack size, outline and shadow.
	 */
	static LruCache itemSprites = new LruCache(100);

	/**
	 * The 36 by 32 inventory icon of itemId for a stack of quantity, or null while its model (or,
	 * for a note, the noted item's model) is not loaded yet. The model is turned by the item's
	 * yaw, roll and pitch and seen from zoom units away, its middle moved by offsetX, offsetY to
	 * the icon centre (18, 16). outline 1 rings the drawn pixels in near-black, 2 in white;
	 * shadowColor, unless 0, is cast one pixel down and right. A note is its template's model with
	 * the noted item's icon drawn small on it. The stack size is written in the corner when the
	 * item stacks or quantity is not 1 (and not -1). Both callers pass plain false, which has no
	 * effect here.
	 */
	static final Sprite getItemSprite(int itemId, int quantity, int outline, int shadowColor, boolean plain, int guard) {
		// Key layout: itemId in bits 0-15, quantity from bit 16, outline from bit 48 and the low
		// byte of shadowColor from bit 52. Item 995 with quantity 1000 and outline 1 gives 995 +
		// 65536000 + 2^48. Keys stay apart only while itemId is below 65536, and shadow colours
		// with the same low byte share a key.
		long key = (long) itemId + ((long) quantity << 16) + ((long) outline << 48) + ((long) (shadowColor & 0xff) << 52);
		Sprite cached = (Sprite) itemSprites.get(key);
		if (cached != null) {
			return cached;
		}

		ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte) 0);
		Sprite noted = null;
		ItemDefinition view = item;
		if (item.noteTemplate * 1098060983 != -1) {
			// The noted item's own icon is fetched with stack 10, outline 1 and no shadow. If it
			// is not ready, null is returned before anything is drawn, so no half-built note icon
			// is cached.
			noted = getItemSprite(item.noteLinkId * -999591157, 10, 1, 0, false, guard);
			if (noted == null) {
				return null;
			}
			// From here the model comes from the note template, while item still decides the
			// stack-size text below.
			view = ItemDefinition.getItemDefinition(item.noteTemplate * 1098060983, (byte) 0);
		}

		Model model = view.getModel(quantity, 0);
		if (model == null) {
			return null;
		}

		Sprite sprite = new Sprite();
		sprite.width = sprite.baseIndex = 36;
		sprite.height = sprite.revision = 32;
		sprite.pixels = new int[36 * 32];

		// The raster and the 3D viewport are pointed at the icon and given back afterwards.
		int[] pixels = RasterBase.cPixels;
		int width = RasterBase.pixelWidth;
		int height = RasterBase.pixelHeight;
		int left = RasterBase.clipLeft;
		int top = RasterBase.clipTop;
		int right = RasterBase.clipRight;
		int bottom = RasterBase.clipBottom;
		int[] rows = TriangleRasterizer.rowOffsets;
		int viewWidth = TriangleRasterizer.clipMaxX;
		int viewHeight = TriangleRasterizer.clipBottom2;
		int centreX = TriangleRasterizer.spanOrigin;
		int centreY = TriangleRasterizer.baseLine;
		RasterBase.setRaster(sprite.pixels, 36, 32);
		// A fresh 32-entry table is used so the caller's table, saved above, is not overwritten.
		TriangleRasterizer.rowOffsets = new int[32];
		TriangleRasterizer.setViewport(0, 0, 36, 32);
		TriangleRasterizer.setCentre(18, 16);

		// The offsets are added before the camera's pitch: the middle of the model's height goes
		// to the point zoom in front of the pitched camera, (0, zoom sin, zoom cos), as an
		// interface model's origin does.
		model.calculateBounds();
		// middle is half of bottomY minus the model height (the height is held under a factor).
		// bottomY 10 and height 90 give -40.
		int middle = (model.bottomY - model.modelHeight * 12333105) / 2;
		int pitch = view.pitch & 2047;
		// The tables are fixed-point, and >> 16 removes the scale. Zoom 2000 with a table value of
		// 32768 gives 1000.
		int sinZoom = view.zoom * TriangleRasterizer.sinTable[pitch] >> 16;
		int cosZoom = view.zoom * TriangleRasterizer.cosTable[pitch] >> 16;
		model.draw(0, view.yaw, view.roll, pitch, view.offsetX, view.offsetY - middle + sinZoom, cosZoom);

		if (noted != null) {
			noted.drawScaled(6, 5, 24, 21);
		}

		if (outline > 0) {
			int ring = outline == 2 ? 16777215 : 1;
			// Neighbours are tested against a snapshot, so ring pixels written in this pass do not
			// make the ring grow further.
			int[] copy = sprite.pixels.clone();
			for (int y = 0; y < 32; ++y) {
				for (int x = 0; x < 36; ++x) {
					int index = x + y * 36;
					// A transparent pixel takes the ring colour when any of its four direct
					// neighbours is drawn. The bounds tests keep the scan from wrapping to the
					// next or previous row.
					if (copy[index] == 0 && (x > 0 && copy[index - 1] != 0 || x < 35 && copy[index + 1] != 0 || y > 0 && copy[index - 36] != 0 || y < 31 && copy[index + 36] != 0)) {
						sprite.pixels[index] = ring;
					}
				}
			}
		}

		if (shadowColor != 0) {
			// The walk goes backwards from the bottom-right corner, so index - 37 is always read
			// before this pass could change it. The shadow is therefore one pixel deep and does
			// not smear. Row 0 and column 0 are skipped because they have no pixel up and to the
			// left.
			for (int y = 31; y > 0; --y) {
				for (int x = 35; x > 0; --x) {
					int index = x + y * 36;
					// index - 37 is one row up (36) and one column to the left.
					if (sprite.pixels[index] == 0 && sprite.pixels[index - 37] != 0) {
						sprite.pixels[index] = shadowColor;
					}
				}
			}
		}

		if ((item.stackable * 840434203 == 1 || quantity != 1) && quantity != -1 && GraphicsObject.smallFont != null) {
			// Yellow count text at x 0, baseline 9. With no small font loaded, the text is left
			// off and the icon is still cached.
			GraphicsObject.smallFont.drawLeft(BitBuffer.formatCount(quantity, (byte) 0), 0, 9, 16776960, 1);
		}

		RasterBase.setRaster(pixels, width, height);
		RasterBase.setClip(left, top, right, bottom);
		TriangleRasterizer.rowOffsets = rows;
		TriangleRasterizer.clipMaxX = viewWidth;
		TriangleRasterizer.clipBottom2 = viewHeight;
		TriangleRasterizer.spanOrigin = centreX;
		TriangleRasterizer.baseLine = centreY;
		// The rasterizer's clip edges are rebuilt as offsets from the restored centre. A centre of
		// 256 and a width of 512 give -256 to 256.
		TriangleRasterizer.clipLeft = -centreX;
		TriangleRasterizer.clipRight = viewWidth - centreX;
		TriangleRasterizer.clipTop = -centreY;
		TriangleRasterizer.clipBottom = viewHeight - centreY;

		// put takes the value first and the key second.
		itemSprites.put(sprite, key);
		return sprite;
	}
}
