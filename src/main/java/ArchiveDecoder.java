/*
 * Turns archive files into sprite and font objects, and encodes text as Windows-1252 bytes. Each
 * loader reads one file through ArchiveStore and hands the bytes to SectorStore.decodeSprites. It
 * then builds its results from static per-entry arrays: offsets, widths, heights, palette and
 * pixel indices, held here and in FlagTable, BlockMeta and ModelFactory. So the decode step must
 * succeed before those arrays are read, and two loads must not interleave, because they share that
 * state. SpriteBuffer results keep the palette and index arrays by reference, while Sprite results
 * expand each index into an int pixel through the palette.
 */
import java.awt.Graphics;

public class ArchiveDecoder {
   /**
    * Never read bare: every use multiplies it by a constant first, and the product gives the
    * number of entries to build.
    */
   static int entryCount;
   /**
    * Read only through a multiplication, and the product becomes the full width or base value
    * copied into every sprite or frame built in one call.
    */
   static int baseIndex;
   static String pendingName;
   /**
    * Indexed by entry number, like the other shared arrays. SpriteBuffer results take it as
    * offsetY, while Sprite results take it as offsetX.
    */
   static int[] offsetX;
   static final int SPRITE_TYPE_ID = 202;
   public static final int HASH_SEED = 19661088;
   /**
    * Per-entry widths, indexed the same way as BlockMeta.heights. For Sprite results, width times
    * height sets how many pixels are expanded.
    */
   static int[] widths;
   public static final int PALETTE_TYPE_ID = 203;
   static final int MAX_LOOKUP = 100;
   static Archive activeCache;

   /**
    * A false result makes every caller in this class return null at once, without touching the
    * shared arrays, so reading them is safe only after a true result.
    */
   public static boolean tryLoadArchive(ArchiveStore archive, int groupId, int fileId) {
      // Returns false and skips decoding when readFile gives null. It returns true only after
      // SectorStore.decodeSprites has run on the bytes.
      byte[] data = archive.readFile(groupId, fileId, -1433713073);
      if(data == null) {
         return false;
      } else {
         SectorStore.decodeSprites(data, -672873933);
         return true;
      }
   }

   /**
    * Builds one SpriteBuffer per decoded entry; returns null when the file can't be read.
    */
   static SpriteBuffer[] decodeItemArray(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         SpriteBuffer[] sprites = new SpriteBuffer[-1761491545 * entryCount];

         for(int index = 0; index < 650471579 * entryCount; ++index) {
            // The chained assignment stores the new object in the result array and keeps a local
            // handle, so the fields below fill in the stored element.
            SpriteBuffer sprite = sprites[index] = new SpriteBuffer();
            sprite.fullWidth = 730432515 * baseIndex;
            sprite.fullHeight = FileInfo.maxHeight * 918028568;
            sprite.offsetX = FlagTable.xOffsets[index];
            sprite.offsetY = offsetX[index];
            sprite.clipWidth = widths[index];
            sprite.clipHeight = BlockMeta.heights[index];
            // Every sprite gets the same palette array and its own row of pixelIndices as
            // references, not copies, so they still point into the shared decode data.
            sprite.palette = BlockMeta.palette;
            sprite.pixels = ModelFactory.pixelIndices[index];
         }

         // Comes only after the loop has finished reading every shared array for all entries.
         Bzip2Decompressor.clearCaches((byte)-4);
         return sprites;
      }
   }

   /**
    * Same as decodeItemArray except for the height multiplier. The array length and the loop bound
    * use the same product of entryCount, so each slot is filled.
    */
   static SpriteBuffer[] decodeItemArrayAlt(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         SpriteBuffer[] sprites = new SpriteBuffer[650471579 * entryCount];

         for(int index = 0; index < 650471579 * entryCount; ++index) {
            SpriteBuffer sprite = sprites[index] = new SpriteBuffer();
            sprite.fullWidth = 730432515 * baseIndex;
            sprite.fullHeight = FileInfo.maxHeight * -660434287;
            sprite.offsetX = FlagTable.xOffsets[index];
            sprite.offsetY = offsetX[index];
            sprite.clipWidth = widths[index];
            sprite.clipHeight = BlockMeta.heights[index];
            sprite.palette = BlockMeta.palette;
            sprite.pixels = ModelFactory.pixelIndices[index];
         }

         Bzip2Decompressor.clearCaches((byte)-98);
         return sprites;
      }
   }

   /**
    * Builds full-colour frames: each entry's byte indices are turned into int pixels through the
    * shared palette. Returns null when the file can't be read.
    */
   static Sprite[] decodeFrameArrayA(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         Sprite[] frames = new Sprite[-608358525 * entryCount];

         for(int index = 0; index < -310771353 * entryCount; ++index) {
            Sprite frame = frames[index] = new Sprite();
            frame.baseIndex = 1643619813 * baseIndex;
            frame.revision = FileInfo.maxHeight * 1903620849;
            frame.flags = FlagTable.xOffsets[index];
            frame.offsetX = offsetX[index];
            frame.width = widths[index];
            frame.height = BlockMeta.heights[index];
            // Width times height is the pixel count. The entry's index row must hold at least that
            // many bytes, or the loop below throws ArrayIndexOutOfBoundsException.
            int size = frame.width * frame.height;
            byte[] indices = ModelFactory.pixelIndices[index];
            frame.pixels = new int[size];

            for(int pixel = 0; pixel < size; ++pixel) {
               // Masking with 255 reads the byte as unsigned: a stored byte of -1 becomes index
               // 255, so the palette needs an entry for every index that occurs.
               frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
            }
         }

         Bzip2Decompressor.clearCaches((byte)-64);
         return frames;
      }
   }

   /**
    * Same expansion as decodeFrameArrayA; only the multipliers applied to entryCount, baseIndex
    * and FileInfo.maxHeight differ.
    */
   static Sprite[] decodeFrameArrayB(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         Sprite[] frames = new Sprite[773662037 * entryCount];

         for(int index = 0; index < -1160930069 * entryCount; ++index) {
            Sprite frame = frames[index] = new Sprite();
            frame.baseIndex = -829890348 * baseIndex;
            frame.revision = FileInfo.maxHeight * 942794068;
            frame.flags = FlagTable.xOffsets[index];
            frame.offsetX = offsetX[index];
            frame.width = widths[index];
            frame.height = BlockMeta.heights[index];
            int size = frame.width * frame.height;
            byte[] indices = ModelFactory.pixelIndices[index];
            frame.pixels = new int[size];

            for(int pixel = 0; pixel < size; ++pixel) {
               frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
            }
         }

         Bzip2Decompressor.clearCaches((byte)-59);
         return frames;
      }
   }

   /**
    * Same expansion as decodeFrameArrayA, with its own multipliers on the shared counts.
    */
   static Sprite[] decodeFrameArrayC(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         Sprite[] frames = new Sprite[650471579 * entryCount];

         for(int index = 0; index < -565651948 * entryCount; ++index) {
            Sprite frame = frames[index] = new Sprite();
            frame.baseIndex = 730432515 * baseIndex;
            frame.revision = FileInfo.maxHeight * -529260162;
            frame.flags = FlagTable.xOffsets[index];
            frame.offsetX = offsetX[index];
            frame.width = widths[index];
            frame.height = BlockMeta.heights[index];
            int size = frame.width * frame.height;
            byte[] indices = ModelFactory.pixelIndices[index];
            frame.pixels = new int[size];

            for(int pixel = 0; pixel < size; ++pixel) {
               frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
            }
         }

         Bzip2Decompressor.clearCaches((byte)-101);
         return frames;
      }
   }

   /**
    * The target of all four loadFramesByName methods; the array length and loop bound share one
    * product, so no slot stays null.
    */
   static Sprite[] decodeFrameArrayD(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         Sprite[] frames = new Sprite[650471579 * entryCount];

         // Loops over entries in order, so frames[i] always comes from entry i of every shared
         // array.
         for(int index = 0; index < 650471579 * entryCount; ++index) {
            Sprite frame = frames[index] = new Sprite();
            frame.baseIndex = 730432515 * baseIndex;
            frame.revision = FileInfo.maxHeight * -660434287;
            frame.flags = FlagTable.xOffsets[index];
            frame.offsetX = offsetX[index];
            frame.width = widths[index];
            frame.height = BlockMeta.heights[index];
            int size = frame.width * frame.height;
            byte[] indices = ModelFactory.pixelIndices[index];
            frame.pixels = new int[size];

            for(int pixel = 0; pixel < size; ++pixel) {
               frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
            }
         }

         Bzip2Decompressor.clearCaches((byte)-89);
         return frames;
      }
   }

   // Not meant to be instantiated.
   ArchiveDecoder() throws Throwable {
      // Error is not a RuntimeException, so the catch never runs and each construction attempt
      // ends by throwing that Error.
      try {
         throw new Error();
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cx.<init>(" + ')');
      }
   }

   /**
    * Same as decodeItemArray apart from its multipliers: entries become SpriteBuffers that share
    * the palette and index rows.
    */
   static SpriteBuffer[] decodeItemArrayTyped(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         SpriteBuffer[] sprites = new SpriteBuffer[1595428351 * entryCount];

         for(int index = 0; index < 650471579 * entryCount; ++index) {
            SpriteBuffer sprite = sprites[index] = new SpriteBuffer();
            sprite.fullWidth = -667603550 * baseIndex;
            sprite.fullHeight = FileInfo.maxHeight * -660434287;
            sprite.offsetX = FlagTable.xOffsets[index];
            sprite.offsetY = offsetX[index];
            sprite.clipWidth = widths[index];
            sprite.clipHeight = BlockMeta.heights[index];
            sprite.palette = BlockMeta.palette;
            sprite.pixels = ModelFactory.pixelIndices[index];
         }

         Bzip2Decompressor.clearCaches((byte)-117);
         return sprites;
      }
   }

   /**
    * Decodes the whole file but returns only entry 0, built by createDefaultItemB; returns null
    * when the file can't be read.
    */
   static SpriteBuffer decodeFallbackItemChecked(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         return createDefaultItemB();
      }
   }

   /**
    * Draws name in a padded box near the top-left corner, then either draws the whole screen
    * buffer onto the canvas or flushes just the text area.
    */
   final static void drawLabelBox(String name, boolean useGraphics, int token) {
      try {
         // With pad 4, the text starts at (10, 10) and the box at (6, 6). For example, text 80
         // wide on two lines gives a box 88 by 34.
         int pad = 4;
         int x = pad + 6;
         int y = pad + 6;
         int textWidth = GraphicsObject.smallFont.getLineWidth(name, 250);
         // Each wrapped line counts as 13 pixels of height, with lines wrapped at width 250.
         int textHeight = GraphicsObject.smallFont.getLineCount(name, 250) * 13;
         // The fill runs before the outline, so the outline stays visible on the box edge, and the
         // text is drawn last, on top of both.
         RasterBase.fillRect(x - pad, y - pad, textWidth + pad + pad, textHeight + pad + pad, 0);
         RasterBase.drawRect(x - pad, y - pad, textWidth + pad + pad, textHeight + pad + pad, 16777215);
         GraphicsObject.smallFont.drawInBox(name, x, y, textWidth, textHeight, 16777215, -1, 1, 1, 0);
         // The padded box, not just the text area, is marked dirty, so the outline is included.
         SampleRate.markDirtyRegion(x - pad, y - pad, textWidth + pad + pad, textHeight + pad + pad, (byte)0);
         if(useGraphics) {
            // On this path any token other than 1404018560 throws IllegalStateException, which the
            // outer catch wraps.
            if(token != 1404018560) {
               throw new IllegalStateException();
            }

            // If getting the Graphics or drawing fails with any Exception, the canvas is only
            // asked to repaint and no error reaches the caller.
            try {
               Graphics graphics = Applet2.canvas.getGraphics();
               BlockMeta.screenBuffer.drawTo(graphics, 0, 0, 792470264);
            } catch (Exception ex) {
               Applet2.canvas.repaint();
            }
         } else {
            // Flushes only the inner text area (x, y, textWidth, textHeight), not the padded box
            // that was marked dirty above.
            ScreenUpdater.flushRegion(x, y, textWidth, textHeight, 1464418279);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cx.aw(" + ')');
      }
   }

   // Encodes characters into Windows-1252 bytes; unmappable ones become '?'.
   public static int encodeCp1252Into(CharSequence text, int start, int end, byte[] output, int offset, byte token) {
      // Writes one byte per character from start up to end, exclusive, into output starting at
      // offset, and returns how many were written.
      try {
         // If end is less than start, count is negative: the loop does nothing and that negative
         // count is returned.
         int count = end - start;

         for(int index = 0; index < count; ++index) {
            char character = text.charAt(start + index);
            // Any non-NUL character needs token greater than 1, or it throws
            // IllegalStateException. A NUL character skips this test and falls through every case
            // below to '?'.
            if(character > 0) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }

               if(character < '\u0080') {
                  output[offset + index] = (byte)character;
                  continue;
               }

               if(token <= 1) {
                  throw new IllegalStateException();
               }
            }

            // Code points 160 to 255 keep their value as the byte, since Latin-1 and Windows-1252
            // agree on that range.
            if(character >= 160 && character <= 255) {
               output[offset + index] = (byte)character;
            } else if(8364 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -128;
            } else if(8218 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -126;
            } else if(402 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -125;
            } else if(8222 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -124;
            } else if(8230 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -123;
            } else if(8224 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -122;
            } else if(8225 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -121;
            } else if(710 == character) {
               output[offset + index] = -120;
            } else if(8240 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -119;
            } else if(352 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -118;
            } else if(character == 8249) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -117;
            } else if(character == 338) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -116;
            } else if(381 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -114;
            } else if(8216 == character) {
               output[offset + index] = -111;
            } else if(character == 8217) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -110;
            } else if(character == 8220) {
               output[index + offset] = -109;
            } else if(8221 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -108;
            } else if(8226 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -107;
            } else if(8211 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -106;
            } else if(character == 8212) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -105;
            } else if(732 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -104;
            } else if(8482 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -103;
            } else if(353 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -102;
            } else if(8250 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -101;
            } else if(character == 339) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[index + offset] = -100;
            } else if(382 == character) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -98;
            } else if(character == 376) {
               if(token <= 1) {
                  throw new IllegalStateException();
               }
               output[offset + index] = -97;
            } else {
               // Code points 128 to 159, anything above 255 that isn't listed, and NUL all become
               // 63, the '?' byte.
               output[offset + index] = 63;
            }
         }

         // The count equals the number of characters consumed and the number of bytes written,
         // because each character always produces exactly one byte.
         return count;
      } catch (RuntimeException e) {
         // Any RuntimeException, including the IllegalStateException above or an index error from
         // a short output array, comes out wrapped by ErrorWrapper2.wrap.
         throw ErrorWrapper2.wrap(e, "cx.d(" + ')');
      }
   }

   /**
    * Looks up the group and file ids by name in srcArchive, then loads a font using those ids in
    * both archives.
    */
   public static BitmapFont loadSpriteGroup(ArchiveStore srcArchive, ArchiveStore outArchive, String name, String fileName) {
      int groupId = srcArchive.getGroupIdByName(name, 27116158);
      int fileId = srcArchive.indexOfFile(groupId, fileName, (short)23448);
      return loadCanvasFromArchive(srcArchive, outArchive, groupId, fileId);
   }

   /**
    * Resolves the names to ids and returns only entry 0 of the decoded file as a SpriteBuffer, or
    * null if it can't be read.
    */
   public static SpriteBuffer loadItemByName(ArchiveStore archive, String name, String fileName) {
      int groupId = archive.getGroupIdByName(name, 31190136);
      int fileId = archive.indexOfFile(groupId, fileName, (short)25311);
      return decodeFallbackItem(archive, groupId, fileId);
   }

   /**
    * Resolves the names to ids, then decodes every entry into full-colour frames through
    * decodeFrameArrayD.
    */
   public static Sprite[] loadFramesByNameA(ArchiveStore archive, String name, String fileName) {
      int groupId = archive.getGroupIdByName(name, 213006114);
      int fileId = archive.indexOfFile(groupId, fileName, (short)6127);
      return decodeFrameArrayD(archive, groupId, fileId);
   }

   /**
    * Same path as loadFramesByNameA; only the lookup arguments differ.
    */
   public static Sprite[] loadFramesByNameB(ArchiveStore archive, String name, String fileName) {
      int groupId = archive.getGroupIdByName(name, -1423536448);
      int fileId = archive.indexOfFile(groupId, fileName, (short)31002);
      return decodeFrameArrayD(archive, groupId, fileId);
   }

   /**
    * Same path as loadFramesByNameA; only the lookup arguments differ.
    */
   public static Sprite[] loadFramesByNameC(ArchiveStore archive, String name, String fileName) {
      int groupId = archive.getGroupIdByName(name, 537971080);
      int fileId = archive.indexOfFile(groupId, fileName, (short)20687);
      return decodeFrameArrayD(archive, groupId, fileId);
   }

   /**
    * On success returns entry 0 as a SpriteBuffer from createDefaultItemB; other entries are
    * decoded but not returned.
    */
   static SpriteBuffer decodeFallbackItem(ArchiveStore archive, int groupId, int fileId) {
      if (!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         return createDefaultItemB();
      }
   }

   /**
    * Two steps are needed: the index archive's file fills the shared per-entry arrays, and the
    * data archive's file gives the bytes passed to the BitmapFont with them.
    */
   public static BitmapFont loadCanvasFromArchive(ArchiveStore indexArchive, ArchiveStore dataArchive, int groupId, int fileId) {
      if(!tryLoadArchive(indexArchive, groupId, fileId)) {
         return null;
      } else {
         // The same group and file ids are used in dataArchive, so both archives must number their
         // files the same way. A null read here makes createCanvas return null.
         byte[] data = dataArchive.readFile(groupId, fileId, -1785298492);
         return createCanvas(data);
      }
   }

   /**
    * Resolves the names in srcArchive, then loads the font through loadCanvasFromArchive.
    */
   public static BitmapFont loadCanvasByNameA(ArchiveStore srcArchive, ArchiveStore outArchive, String name, String fileName) {
      int groupId = srcArchive.getGroupIdByName(name, 842526872);
      int fileId = srcArchive.indexOfFile(groupId, fileName, (short)8267);
      return loadCanvasFromArchive(srcArchive, outArchive, groupId, fileId);
   }

   /**
    * Same as loadCanvasByNameA apart from the lookup arguments.
    */
   public static BitmapFont loadCanvasByNameB(ArchiveStore srcArchive, ArchiveStore outArchive, String name, String fileName) {
      int groupId = srcArchive.getGroupIdByName(name, 1352094923);
      int fileId = srcArchive.indexOfFile(groupId, fileName, (short)30298);
      return loadCanvasFromArchive(srcArchive, outArchive, groupId, fileId);
   }

   /**
    * Builds a SpriteBuffer from entry 0 only, so each shared array must be non-null with at least
    * one element, or NullPointerException or ArrayIndexOutOfBoundsException follows.
    */
   public static SpriteBuffer createDefaultItem() {
      SpriteBuffer sprite = new SpriteBuffer();
      sprite.fullWidth = 730432515 * baseIndex;
      sprite.fullHeight = 1619477124 * FileInfo.maxHeight;
      sprite.offsetX = FlagTable.xOffsets[0];
      sprite.offsetY = offsetX[0];
      sprite.clipWidth = widths[0];
      sprite.clipHeight = BlockMeta.heights[0];
      sprite.palette = BlockMeta.palette;
      sprite.pixels = ModelFactory.pixelIndices[0];
      Bzip2Decompressor.clearCaches((byte)-86);
      return sprite;
   }

   /**
    * Entry-0 SpriteBuffer used by the decodeFallbackItem methods; it has the same preconditions as
    * createDefaultItem.
    */
   public static SpriteBuffer createDefaultItemB() {
      SpriteBuffer sprite = new SpriteBuffer();
      sprite.fullWidth = 730432515 * baseIndex;
      sprite.fullHeight = -660434287 * FileInfo.maxHeight;
      sprite.offsetX = FlagTable.xOffsets[0];
      sprite.offsetY = offsetX[0];
      sprite.clipWidth = widths[0];
      sprite.clipHeight = BlockMeta.heights[0];
      sprite.palette = BlockMeta.palette;
      sprite.pixels = ModelFactory.pixelIndices[0];
      Bzip2Decompressor.clearCaches((byte)-41);
      return sprite;
   }

   /**
    * Same as createDefaultItemB except for the byte passed to Bzip2Decompressor.clearCaches.
    */
   public static SpriteBuffer createDefaultItemC() {
      SpriteBuffer sprite = new SpriteBuffer();
      sprite.fullWidth = 730432515 * baseIndex;
      sprite.fullHeight = -660434287 * FileInfo.maxHeight;
      sprite.offsetX = FlagTable.xOffsets[0];
      sprite.offsetY = offsetX[0];
      sprite.clipWidth = widths[0];
      sprite.clipHeight = BlockMeta.heights[0];
      sprite.palette = BlockMeta.palette;
      sprite.pixels = ModelFactory.pixelIndices[0];
      Bzip2Decompressor.clearCaches((byte)-85);
      return sprite;
   }

   /**
    * Builds a full-colour frame from entry 0, expanding its index row through the palette. The
    * shared arrays must hold at least one entry.
    */
   public static Sprite createDefaultFrame() {
      Sprite frame = new Sprite();
      frame.baseIndex = baseIndex * -1489136112;
      frame.revision = 1406734758 * FileInfo.maxHeight;
      frame.flags = FlagTable.xOffsets[0];
      frame.offsetX = offsetX[0];
      frame.width = widths[0];
      frame.height = BlockMeta.heights[0];
      int size = frame.width * frame.height;
      byte[] indices = ModelFactory.pixelIndices[0];
      frame.pixels = new int[size];

      for(int pixel = 0; pixel < size; ++pixel) {
         frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
      }

      Bzip2Decompressor.clearCaches((byte)-107);
      return frame;
   }

   /**
    * Same expansion as createDefaultFrame; only the multipliers on baseIndex and
    * FileInfo.maxHeight differ.
    */
   public static Sprite createDefaultFrameB() {
      Sprite frame = new Sprite();
      frame.baseIndex = baseIndex * 730432515;
      frame.revision = -660434287 * FileInfo.maxHeight;
      frame.flags = FlagTable.xOffsets[0];
      frame.offsetX = offsetX[0];
      frame.width = widths[0];
      frame.height = BlockMeta.heights[0];
      int size = frame.width * frame.height;
      byte[] indices = ModelFactory.pixelIndices[0];
      frame.pixels = new int[size];

      for(int pixel = 0; pixel < size; ++pixel) {
         frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
      }

      Bzip2Decompressor.clearCaches((byte)-105);
      return frame;
   }

   /**
    * Returns null for null data. Otherwise it passes the data, together with all six shared
    * per-entry arrays, to the BitmapFont constructor.
    */
   static BitmapFont createCanvasA(byte[] data) {
      if(null == data) {
         return null;
      } else {
         // The arrays are passed as they currently stand, so a decode must have filled them before
         // this call.
         BitmapFont canvas = new BitmapFont(data, FlagTable.xOffsets, offsetX, widths, BlockMeta.heights, BlockMeta.palette, ModelFactory.pixelIndices);
         Bzip2Decompressor.clearCaches((byte)-8);
         return canvas;
      }
   }

   /**
    * Writes the value 177 through writeByte2 and then 0 through writeByte, in that order, into
    * client.outBuffer. Any RuntimeException is wrapped.
    */
   final static void refreshClientView(short token) {
      try {
         client.outBuffer.writeByte2(177, -1738766764);
         client.outBuffer.writeByte(0, 2129296194);
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cx.dw(" + ')');
      }
   }

   /**
    * The path used by loadCanvasFromArchive. A null data array, from a failed read, gives null
    * rather than an exception.
    */
   static BitmapFont createCanvas(byte[] data) {
      if(null == data) {
         return null;
      } else {
         BitmapFont canvas = new BitmapFont(data, FlagTable.xOffsets, offsetX, widths, BlockMeta.heights, BlockMeta.palette, ModelFactory.pixelIndices);
         Bzip2Decompressor.clearCaches((byte)-92);
         return canvas;
      }
   }

   /**
    * Same expansion as decodeFrameArrayD, with the same multipliers, so the loop fills every slot
    * of the array.
    */
   static Sprite[] decodeFrameArrayE(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         Sprite[] frames = new Sprite[650471579 * entryCount];

         for(int index = 0; index < 650471579 * entryCount; ++index) {
            Sprite frame = frames[index] = new Sprite();
            frame.baseIndex = 730432515 * baseIndex;
            frame.revision = FileInfo.maxHeight * -660434287;
            frame.flags = FlagTable.xOffsets[index];
            frame.offsetX = offsetX[index];
            frame.width = widths[index];
            frame.height = BlockMeta.heights[index];
            int size = frame.width * frame.height;
            byte[] indices = ModelFactory.pixelIndices[index];
            frame.pixels = new int[size];

            for(int pixel = 0; pixel < size; ++pixel) {
               frame.pixels[pixel] = BlockMeta.palette[indices[pixel] & 255];
            }
         }

         Bzip2Decompressor.clearCaches((byte)-18);
         return frames;
      }
   }

   /**
    * Same as createCanvas except for the byte passed to Bzip2Decompressor.clearCaches.
    */
   static BitmapFont createCanvasB(byte[] data) {
      if(null == data) {
         return null;
      } else {
         BitmapFont canvas = new BitmapFont(data, FlagTable.xOffsets, offsetX, widths, BlockMeta.heights, BlockMeta.palette, ModelFactory.pixelIndices);
         Bzip2Decompressor.clearCaches((byte)-54);
         return canvas;
      }
   }

   /**
    * Reads data through getFileData, which takes only a group id, and decodes it into the shared
    * arrays. A null read gives false with no decode.
    */
   public static boolean tryLoadIndexA(ArchiveStore archive, int groupId) {
      byte[] data = archive.getFileData(groupId, -370401730);
      if(null == data) {
         return false;
      } else {
         SectorStore.decodeSprites(data, -652476287);
         return true;
      }
   }

   /**
    * Same as tryLoadIndexA apart from the second argument given to decodeSprites.
    */
   public static boolean tryLoadIndexB(ArchiveStore archive, int groupId) {
      byte[] data = archive.getFileData(groupId, -370401730);
      if(null == data) {
         return false;
      } else {
         SectorStore.decodeSprites(data, -1479801404);
         return true;
      }
   }

   // Releases the shared decode buffers.
   static void clearCaches() {
      // Afterwards, any method here that reads these arrays throws NullPointerException until they
      // are assigned again. entryCount and baseIndex keep their values.
      FlagTable.xOffsets = null;
      offsetX = null;
      widths = null;
      BlockMeta.heights = null;
      BlockMeta.palette = null;
      ModelFactory.pixelIndices = (byte[][])null;
   }

   static SpriteBuffer decodeFallbackItemAlt(ArchiveStore archive, int groupId, int fileId) {
      if(!tryLoadArchive(archive, groupId, fileId)) {
         return null;
      } else {
         return createDefaultItemB();
      }
   }

   // Encodes characters into Windows-1252 bytes; unmappable ones become '?'.
   public static byte[] encodeCp1252(CharSequence text, byte token) {
      // Encodes the whole sequence and returns a new array of the same length as text.
      try {
         int length = text.length();
         // One byte per character, so the array length always matches text.length().
         byte[] output = new byte[length];

         for(int index = 0; index < length; ++index) {
            char character = text.charAt(index);
            // Any non-NUL character needs token greater than 8, or it throws
            // IllegalStateException, which is then wrapped. A NUL character falls through every
            // case to '?'.
            if(character > 0) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }

               if(character < 128) {
                  output[index] = (byte)character;
                  continue;
               }

               if(token <= 8) {
                  throw new IllegalStateException();
               }
            }

            // Characters 160 to 255 are copied as their own byte value; anything higher that isn't
            // listed below drops into the '?' case.
            if(character >= 160) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }

               if(character <= 255) {
                  if(token <= 8) {
                     throw new IllegalStateException();
                  }

                  output[index] = (byte)character;
                  continue;
               }
            }

            if(8364 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               // The euro sign U+20AC (8364) becomes byte 0x80, stored as -128; the branches below
               // map the other Windows-1252 characters to 0x82 through 0x9F.
               output[index] = -128;
            } else if(8218 == character) {
               output[index] = -126;
            } else if(character == 402) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -125;
            } else if(8222 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -124;
            } else if(8230 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -123;
            } else if(8224 == character) {
               output[index] = -122;
            } else if(8225 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -121;
            } else if(character == 710) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -120;
            } else if(8240 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -119;
            } else if(character == 352) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -118;
            } else if(8249 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -117;
            } else if(338 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -116;
            } else if(character == 381) {
               output[index] = -114;
            } else if(8216 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -111;
            } else if(8217 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -110;
            } else if(8220 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -109;
            } else if(8221 == character) {
               output[index] = -108;
            } else if(8226 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -107;
            } else if(8211 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -106;
            } else if(8212 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -105;
            } else if(character == 732) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -104;
            } else if(8482 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -103;
            } else if(353 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -102;
            } else if(8250 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -101;
            } else if(339 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -100;
            } else if(382 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -98;
            } else if(376 == character) {
               if(token <= 8) {
                  throw new IllegalStateException();
               }
               output[index] = -97;
            } else {
               // 63 is '?', used for code points 128 to 159, NUL and any other character with no
               // Windows-1252 byte.
               output[index] = 63;
            }
         }

         // The result holds exactly text.length() bytes, one for each character in order.
         return output;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cx.m(" + ')');
      }
   }

   /**
    * Same path as loadFramesByNameA: it resolves the ids, then decodes every entry through
    * decodeFrameArrayD.
    */
   public static Sprite[] loadFramesByNameD(ArchiveStore archive, String name, String fileName) {
      int groupId = archive.getGroupIdByName(name, -882212409);
      int fileId = archive.indexOfFile(groupId, fileName, (short)4933);
      return decodeFrameArrayD(archive, groupId, fileId);
   }

   /**
    * Same contract as tryLoadArchive: false on a null read, and true only after decodeSprites has
    * run on the bytes.
    */
   public static boolean tryLoadArchiveB(ArchiveStore archive, int groupId, int fileId) {
      byte[] data = archive.readFile(groupId, fileId, 943867913);
      if (data == null) {
         return false;
      } else {
         SectorStore.decodeSprites(data, 741660652);
         return true;
      }
   }
}
