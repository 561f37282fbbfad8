/*
 * Represents a map-placed scene object that may be animated, and builds its model on demand. Each
 * model getter first moves the animation forward by the client cycles elapsed, then asks the
 * object's definition for a model at that frame, placed on the averaged terrain height. All three
 * getters share the same frame-advance steps and update frameIndex, animTime and sequence, so a
 * second call in the same cycle moves the animation by zero elapsed time. The class also holds
 * static client routines: game-state switching that loads or frees title-screen assets, per-tick
 * actor movement with bounds correction, and a loading progress bar drawn on the shared canvas.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class SceneObject extends Renderable {

  /**
   * Each int field is written and read through fixed integer multipliers. Any new read or write
   * must reuse the factors this class already uses for that field.
   */
  int rotation;
  int orientation;
  /**
   * Archive that setGameState searches for the "scape main" music group when the title screen is
   * built with music on.
   */
  static Archive archive;
  int tileX;
  int tileY;
  /**
   * Animation being played, or null when the object was built with animId -1 or the animation ran
   * past a frame it could loop back to.
   */
  AnimationSequence sequence;
  /**
   * Cycle at which the current frame began. Each getter rewrites it as now minus leftover time, so
   * time not spent on a whole frame carries into the next call.
   */
  int animTime;
  static int sceneFlag;
  static final int DEFAULT_SIZE = 36;
  int plane;
  static final int SIZE_LIMIT = 70;
  int frameIndex;
  /**
   * Metrics for the progress-bar font, filled in by drawProgressBar the first time the font is
   * created. They are used to centre the label.
   */
  static FontMetrics fontMetrics;
  int locId;
  static final String RANDOM_DAT_FILE = "random.dat";
  static int gamePort;
  public static final int LOC_FLAG = 59;
  public static final int MAX_DEPTH = 108;

  /**
   * animId -1 means the object is static. The sibling is only used to share animation timing with
   * a neighbouring SceneObject that plays the same sequence.
   */
  SceneObject(int locIdIn, int rotationIn, int orientationIn, int planeIn, int tileXIn, int tileYIn, int animId, boolean randomStart, Renderable sibling) {
    super();
    try {
      locId = locIdIn * 1218068813;
      rotation = 508015599 * rotationIn;
      orientation = -1135507741 * orientationIn;
      plane = -1029634571 * planeIn;
      tileX = tileXIn * -882932317;
      tileY = tileYIn * 1518092213;
      // When an animation is given, it starts at frame 0 with the current client cycle as its
      // start time.
      if (-1 != animId) {
        sequence = FrameLoader.getSequence(animId, 1591769995);
        frameIndex = 0;
        animTime = -1290016909 * client.cycle - 28127777;
        // With replayMode 0, copying the sibling's frame and start time keeps both objects in
        // step. The early return also skips the random start below.
        if (sequence.replayMode * 524931827 == 0 && null != sibling && sibling instanceof SceneObject) {
          SceneObject other = (SceneObject) sibling;
          if (sequence == other.sequence) {
            frameIndex = 1 * other.frameIndex;
            animTime = 1 * other.animTime;
            return;
          }
        }
        // Picks a random frame, then moves the start time back by a random part of that frame's
        // length. Many copies of one looping animation then do not move in unison.
        if (randomStart && 1026102197 * sequence.loopOffset != -1) {
          frameIndex = (int) (Math.random() * sequence.frames.length) * 584965661;
          animTime -= (int) (Math.random() * sequence.frameLengths[-690629579 * frameIndex]) * 28127777;
        }

      }
    } catch (RuntimeException err) {
      throw ErrorWrapper2.wrap(err, new StringBuilder().append("o.<init>(").append(')').toString());
    }
  }

  /**
   * Advances the animation to the current cycle, then builds the model posed at the resulting
   * frame. getSibling and getChild repeat the same steps.
   */
  @Override
  protected final Model getParent() {
    if (null != sequence) {
      // delta is the number of client cycles since the current frame began.
      int delta = -374780141 * client.cycle - animTime * -644165151;
      // For a looping sequence, a long gap is capped at 100 cycles, so only a bounded span is
      // replayed instead of fast-forwarding through many loops.
      if (delta > 100 && sequence.loopOffset * 1026102197 > 0) {
        delta = 100;
      }
      // Walks forward through the frames, spending delta on each whole frame. Example with frame
      // lengths [5,5,5], frame 0 and delta 12: 12 becomes 7 at frame 1, then 2 at frame 2, and the
      // loop stops since 2 <= 5.
      while (delta > sequence.frameLengths[frameIndex * -690629579]) {
        delta -= sequence.frameLengths[frameIndex * -690629579];
        frameIndex += 584965661;
        if (frameIndex * -690629579 < sequence.frames.length) {
          continue;
        }
        // Past the last frame, the index steps back by an amount taken from the loop offset. If
        // that lands outside the frame array, the sequence is dropped and the object becomes
        // static.
        frameIndex -= -1711328895 * sequence.loopOffset;
        if (frameIndex * -690629579 < 0 || frameIndex * -690629579 >= sequence.frames.length) {
          sequence = null;
          break;
        }
      }
      // Keeps the unspent delta by dating the current frame's start back from the current cycle.
      animTime = (-374780141 * client.cycle - delta) * 28127777;
    }
    LocDefinition loc = LocDefinition.getLocDefinition(-807215227 * locId, (byte) -49);
    // A definition with transforms is swapped for the variant chosen by transform(). That may be
    // null, and then no model is produced.
    if (null != loc.transforms) {
      loc = loc.transform((byte) -1);
    }
    if (null == loc) {
      return null;
    }
    int sizeY;
    int sizeX;
    // Orientations 1 and 3 are quarter turns, so the footprint's width and length are swapped.
    if (orientation * 2142367435 == 1 || 2142367435 * orientation == 3) {
      sizeX = 1693684263 * loc.sizeY;
      sizeY = 1168700511 * loc.sizeX;
    } else {
      sizeX = 1168700511 * loc.sizeX;
      sizeY = 1693684263 * loc.sizeY;
    }
    // x0/x1 and y0/y1 are the floor and ceiling of the footprint's midpoint. For a 1-wide object
    // on tileX 10 they are 10 and 11, the tile's two edges. For a 2-wide object both are 11, one
    // centre vertex.
    int x0 = (sizeX >> 1) + tileX * -821701109;
    int x1 = tileX * -821701109 + (sizeX + 1 >> 1);
    int y0 = (sizeY >> 1) + -1251871075 * tileY;
    int y1 = (sizeY + 1 >> 1) + tileY * -1251871075;
    // Height grid for this object's plane, indexed [x][y] by tile corner.
    int[][] heights = TextureCache.tables[-1566458275 * plane];
    // Mean of the four sampled heights, since the shift by 2 divides by 4. This is the vertical
    // offset of the model.
    int avgHeight = heights[x0][y0] + heights[x1][y0] + heights[x0][y1] + heights[x1][y1] >> 2;
    // Model centre in world units at 128 per tile. Example: tileX 10 and sizeX 3 give 1280 + 192 =
    // 1472.
    int worldX = (tileX * -821701109 << 7) + (sizeX << 6);
    int worldZ = (sizeY << 6) + (tileY * -1251871075 << 7);
    return loc.getModel(269605647 * rotation, 2142367435 * orientation, heights, worldX, avgHeight, worldZ, sequence, -690629579 * frameIndex, -1434536758);
  }

  /**
   * Changes client.gameState and sets up or tears down what the new state needs. Unless check
   * exceeds 2107381984, many branches below throw IllegalStateException or return before the state
   * is stored. A state equal to the current one does nothing.
   */
  static void setGameState(int state, int check) {
    try {
      if (state == 1944893999 * client.gameState) {
        return;
      }
      // Leaving state 0 for the first time runs the startup-complete hook before anything else.
      if (client.gameState * 1944893999 == 0) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
        ClientUtil.onStartupComplete((byte) -33);
      }
      // States 20 and 40 both begin with the login counters at zero.
      if (state != 20) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
        if (40 == state) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          client.loginState = 0;
          client.loginTicks = 0;
          client.loginRetries = 0;
        }
      } else {
        client.loginState = 0;
        client.loginTicks = 0;
        client.loginRetries = 0;
      }
      // Every state other than 20 and 40 closes the shared store and clears it, if one is open.
      if (state != 20) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
        if (40 != state) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          if (null != Constants.sharedStore) {
            if (check <= 2107381984) {
              return;
            }
            Constants.sharedStore.close((byte) -48);
            Constants.sharedStore = null;
          }
        }
      }
      // Leaving state 25 resets the map-loading progress fields.
      if (25 == client.gameState * 1944893999) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
        client.mapLoadStage = 0;
        client.mapLoadTimer = 0;
        client.mapLoadLastX = -484524161;
        client.mapLoadCount = 0;
        client.mapLoadLastY = -597507925;
      }
      // Only states 5, 10 and 20 keep or build the title screen. Any other state releases its
      // assets, if they are loaded, before the state is stored.
      if (5 != state) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
        if (10 != state) {
          if (check <= 2107381984) {
            return;
          }
          if (state != 20) {
            if (!GameScreen.unusedFlag) {
              client.gameState = state * 1581829327;
              return;
            }
            // Drops every title-screen sprite, palette and buffer built in the else-branch further
            // down. It then resets scene state, reports status true and clears the loaded flag, so
            // a later switch to a title state rebuilds them.
            GameScreen.loginBackground = null;
            GameScreen.arrowSprite = null;
            GameScreen.spriteArray = null;
            GameScreen.loginButton = null;
            LogSink.titleRight = null;
            HuffmanCodec.sharedCache = null;
            ButtonSprites.muteSprites = null;
            GameScreen.buttonSprites = null;
            SpriteCache.cacheEntries = null;
            ScriptDefinition.arrowSprites = null;
            GameState.starSprites = null;
            ButtonImage.selectButton = null;
            ErrorWrapper2.intBuffer = null;
            GameScreen.paletteTarget = null;
            GameScreen.paletteB = null;
            GameScreen.blendedPalette = null;
            SynthPatch.noise = null;
            GameScreen.scratchBuffer = null;
            DrawState.flameIntensity = null;
            CompressedBlob.scratch = null;
            MapLoader.resetSceneState(2, -1749230173);
            CacheLoader.sendStatus(true);
            GameScreen.unusedFlag = false;
            client.gameState = state * 1581829327;
            return;
          }
        }
      }
      // States 5, 10 and 20 reach here. GameScreen.unusedFlag marks the title assets as already
      // built, so they are built at most once until released above.
      Canvas canvas = Applet2.canvas;
      ArchiveStore store = PlayMode.requester;
      Archive request = GameScreen.archive;
      if (GameScreen.unusedFlag) {
        if (check <= 2107381984) {
          throw new IllegalStateException();
        }
      } else {
        RasterBase.clear();
        // The title background comes from the store by name. The right half is a copy of the same
        // sprite, drawn at x 382 below.
        byte[] titleBytes = store.getFileByName("title.jpg", "", -1371910344);
        GameScreen.loginButton = new Sprite(titleBytes, canvas);
        LogSink.titleRight = GameScreen.loginButton.copy();
        HuffmanCodec.sharedCache = GameScreen.loadSprite(request, "logo", "", 123436523);
        GameScreen.loginBackground = GameScreen.loadSprite(request, "titlebox", "", -1315572051);
        GameScreen.arrowSprite = GameScreen.loadSprite(request, "titlebutton", "", -1690137905);
        GameScreen.spriteArray = SpriteLoader.loadSprites(request, "runes", "", 1552645569);
        ButtonSprites.muteSprites = SpriteLoader.loadSprites(request, "title_mute", "", 1552645569);
        // Three 256-entry colour ramps for the title screen
        ErrorWrapper2.intBuffer = new int[256];
        // Each block of 64 entries fades one RGB channel up by 4 per step. 262144 is 4<<16 for
        // red, 1024 is 4<<8 for green and 4 is for blue. This first ramp runs black, red, yellow,
        // white.
        for (int idx = 0; idx < 64; idx++) {
          ErrorWrapper2.intBuffer[idx] = 262144 * idx;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          ErrorWrapper2.intBuffer[64 + idx] = 1024 * idx + 16711680;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          ErrorWrapper2.intBuffer[128 + idx] = 16776960 + idx * 4;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          ErrorWrapper2.intBuffer[idx + 192] = 16777215;
        }
        // Second ramp: green rising, then green to cyan, cyan to white, then white.
        GameScreen.paletteTarget = new int[256];
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          GameScreen.paletteTarget[idx] = idx * 1024;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            return;
          }
          GameScreen.paletteTarget[64 + idx] = 4 * idx + 65280;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          GameScreen.paletteTarget[idx + 128] = 65535 + 262144 * idx;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          GameScreen.paletteTarget[192 + idx] = 16777215;
        }
        // Third ramp: blue rising, then blue to magenta, magenta to white, then white.
        GameScreen.paletteB = new int[256];
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          GameScreen.paletteB[idx] = 4 * idx;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            throw new IllegalStateException();
          }
          GameScreen.paletteB[idx + 64] = 255 + idx * 262144;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            return;
          }
          GameScreen.paletteB[idx + 128] = 1024 * idx + 16711935;
        }
        for (int idx = 0; idx < 64; idx++) {
          if (check <= 2107381984) {
            return;
          }
          GameScreen.paletteB[idx + 192] = 16777215;
        }
        GameScreen.blendedPalette = new int[256];
        // Four work arrays of 32768 ints are allocated. generateEmberMap runs between the second
        // and third allocations.
        SynthPatch.noise = new int[32768];
        GameScreen.scratchBuffer = new int[32768];
        GameScreen.generateEmberMap(null);
        DrawState.flameIntensity = new int[32768];
        CompressedBlob.scratch = new int[32768];
        // Login screen input starts empty with no field active.
        GameScreen.loginState = 0;
        GameScreen.usernameInput = "";
        GameScreen.passwordInput = "";
        GameScreen.loginScreenActive = false;
        // A music volume of 0 marks the menu as toggled, which takes the reset branch below
        // instead of queuing the title track.
        if (0 != -1269043507 * client.musicVolume) {
          GameScreen.menuToggled = false;
        } else {
          GameScreen.menuToggled = true;
        }
        if (!GameScreen.menuToggled) {
          // Looks up the "scape main" group and its unnamed file, then stores them with fixed
          // playback settings in the shared music state.
          ArchiveStore archive = SceneObject.archive;
          int groupId = archive.getGroupIdByName("scape main", -366241968);
          int fileId = archive.indexOfFile(groupId, "", (short) 20830);
          MusicState.playbackState = 1489507755;
          SceneArchive.trackArchive = archive;
          MusicState.trackGroupId = 152803961 * groupId;
          DrawState.musicFile = 2015013983 * fileId;
          SkillTables.songVolume = 599325735;
          Toggle.songLoops = false;
          MusicState.fadeRate = -2015961306;
        } else {
          MapLoader.resetSceneState(2, -1749230173);
        }
        CacheLoader.sendStatus(false);
        GameScreen.unusedFlag = true;
        // The title halves are drawn at x 0 and x 382. The logo is centred on x 382 at y 18.
        GameScreen.loginButton.draw(0, 0);
        LogSink.titleRight.draw(382, 0);
        HuffmanCodec.sharedCache.draw(382 - HuffmanCodec.sharedCache.clipWidth / 2, 18);
      }
      client.gameState = state * 1581829327;
    } catch (RuntimeException err) {
      throw ErrorWrapper2.wrap(err, new StringBuilder().append("o.l(").append(')').toString());
    }
  }

  /**
   * Runs one tick of an actor's movement. A queued forced move is handled first: before it starts,
   * while it is running, or else normal path movement. Then the position is bounds-checked and the
   * facing and animation are updated. Unless check exceeds 1806120101, guards throw or return
   * early.
   */
  static final void updateEntity(Actor actor, int slot, int check) {
    try {
      if (actor.moveStartCycle * 464931869 > client.cycle * -374780141) {
        if (check <= 1806120101) {
          throw new IllegalStateException();
        }
        // The forced move has not started yet.
        ActorAnimator.interpolateEntity(actor, -31375687);
      } else if (-708532639 * actor.moveEndCycle >= -374780141 * client.cycle) {
        if (check <= 1806120101) {
          throw new IllegalStateException();
        }
        l1:
        {
          // Before the end cycle, interpolation is skipped while a running animation with no delay
          // is still within its current frame. At the end cycle it always runs.
          if (-374780141 * client.cycle != -708532639 * actor.moveEndCycle) {
            if (check <= 1806120101) {
              throw new IllegalStateException();
            }
            if (-1297342091 * actor.animation != -1) {
              if (check <= 1806120101) {
                throw new IllegalStateException();
              }
              if (0 == actor.animationDelay * 291974629) {
                if (check <= 1806120101) {
                  throw new IllegalStateException();
                }
                if (1 + actor.animationFrameCycle * -561810143 <= FrameLoader.getSequence(actor.animation * -1297342091, 1994898871).frameLengths[actor.animationFrameIndex * -1195783253]) {
                  break l1;
                }
                if (check <= 1806120101) {
                  return;
                }
              }
            }
          }
          // Interpolate position between the forced-move start and end points
          int spanTotal = actor.moveEndCycle * -708532639 - actor.moveStartCycle * 464931869;
          int spanPart = -374780141 * client.cycle - 464931869 * actor.moveStartCycle;
          int valA = -979937472 * actor.size + actor.moveStartX * 1816414336;
          int valB = actor.moveStartY * 2016229504 + -979937472 * actor.size;
          int valC = -979937472 * actor.size + actor.moveEndX * -944191360;
          int valD = -369623936 * actor.moveEndY + actor.size * -979937472;
          actor.localX = ((spanTotal - spanPart) * valA + spanPart * valC) / spanTotal * -543416939;
          actor.localY = (spanPart * valD + (spanTotal - spanPart) * valB) / spanTotal * -705830437;
        }
        actor.movementTicks = 0;
        // moveDirection 0 to 3 picks a fixed target orientation. The actor then turns to it at
        // once, not gradually.
        if (0 == actor.moveDirection * 87287891) {
          if (check <= 1806120101) {
            return;
          }
          actor.targetOrientation = -708604928;
        }
        if (1 == actor.moveDirection * 87287891) {
          if (check <= 1806120101) {
            throw new IllegalStateException();
          }
          actor.targetOrientation = -1062907392;
        }
        if (87287891 * actor.moveDirection == 2) {
          if (check <= 1806120101) {
            throw new IllegalStateException();
          }
          actor.targetOrientation = 0;
        }
        if (actor.moveDirection * 87287891 == 3) {
          if (check <= 1806120101) {
            throw new IllegalStateException();
          }
          actor.targetOrientation = -354302464;
        }
        actor.orientation = -1984513445 * actor.targetOrientation;
      } else {
        // After the forced move ends, the actor follows its normal path.
        NumberParser.moveEntity(actor, (byte) 8);
      }
      // Outside the map bounds: reset to the first path step
      l2:
      {
        // A position below 128 or at or past 13184 on either axis counts as out of bounds. The
        // animation and forced move are then cancelled, the actor is placed on its first path step
        // and the path is reset.
        if (actor.localX * -344898115 >= 128) {
          if (check <= 1806120101) {
            throw new IllegalStateException();
          }
          if (-331795885 * actor.localY >= 128 && -344898115 * actor.localX < 13184) {
            if (check <= 1806120101) {
              throw new IllegalStateException();
            }
            if (actor.localY * -331795885 < 13184) {
              break l2;
            }
            if (check <= 1806120101) {
              return;
            }
          }
        }
        actor.animation = 1426528547;
        actor.animationState = 469082485;
        actor.moveStartCycle = 0;
        actor.moveEndCycle = 0;
        actor.localX = actor.pathX[0] * -837891456 + actor.size * 284690496;
        actor.localY = actor.size * 308732864 + -151982720 * actor.pathY[0];
        actor.resetPath((byte) 7);
      }
      // The local player uses a tighter box of 1536 to 11776 and gets the same reset outside it.
      // Inside, it updates facing and animation and returns early.
      if (PlayerHolder.localPlayer == actor) {
        if (check <= 1806120101) {
          throw new IllegalStateException();
        }
        if (-344898115 * actor.localX >= 1536) {
          if (check <= 1806120101) {
            throw new IllegalStateException();
          }
          if (-331795885 * actor.localY >= 1536) {
            if (check <= 1806120101) {
              return;
            }
            if (-344898115 * actor.localX < 11776) {
              if (check <= 1806120101) {
                throw new IllegalStateException();
              }
              if (-331795885 * actor.localY < 11776) {
                GameScreen.updateActorFacing(actor, 2020914711);
                ActorAnimator.updateAnimation(actor, 822691097);
                return;
              }
              if (check <= 1806120101) {
                return;
              }
            }
          }
        }
        actor.animation = 1426528547;
        actor.animationState = 469082485;
        actor.moveStartCycle = 0;
        actor.moveEndCycle = 0;
        actor.localX = -837891456 * actor.pathX[0] + actor.size * 284690496;
        actor.localY = -151982720 * actor.pathY[0] + 308732864 * actor.size;
        actor.resetPath((byte) 7);
      }
      GameScreen.updateActorFacing(actor, 2020914711);
      ActorAnimator.updateAnimation(actor, 822691097);
    } catch (RuntimeException err) {
      throw ErrorWrapper2.wrap(err, new StringBuilder().append("o.ac(").append(')').toString());
    }
  }

  @Override
  protected final Model getSibling() {
    if (null != sequence) {
      int delta = -374780141 * client.cycle - animTime * -644165151;
      if (delta > 100 && sequence.loopOffset * 1026102197 > 0) {
        delta = 100;
      }
      while (delta > sequence.frameLengths[frameIndex * -690629579]) {
        delta -= sequence.frameLengths[frameIndex * -690629579];
        frameIndex += 584965661;
        if (frameIndex * -690629579 < sequence.frames.length) {
          continue;
        }
        frameIndex -= -1711328895 * sequence.loopOffset;
        if (frameIndex * -690629579 < 0 || frameIndex * -690629579 >= sequence.frames.length) {
          sequence = null;
          break;
        }
      }
      animTime = (-374780141 * client.cycle - delta) * 28127777;
    }
    LocDefinition loc = LocDefinition.getLocDefinition(-807215227 * locId, (byte) -70);
    if (null != loc.transforms) {
      loc = loc.transform((byte) -1);
    }
    if (null == loc) {
      return null;
    }
    int sizeY;
    int sizeX;
    if (orientation * 2142367435 == 1 || 2142367435 * orientation == 3) {
      sizeX = 1693684263 * loc.sizeY;
      sizeY = 1168700511 * loc.sizeX;
    } else {
      sizeY = 1693684263 * loc.sizeY;
      sizeX = 1168700511 * loc.sizeX;
    }
    int x0 = (sizeX >> 1) + tileX * -821701109;
    int x1 = tileX * -821701109 + (sizeX + 1 >> 1);
    int y0 = (sizeY >> 1) + -1251871075 * tileY;
    int y1 = (sizeY + 1 >> 1) + tileY * -1251871075;
    int[][] heights = TextureCache.tables[-1566458275 * plane];
    int avgHeight = heights[x0][y0] + heights[x1][y0] + heights[x0][y1] + heights[x1][y1] >> 2;
    int worldX = (tileX * -821701109 << 7) + (sizeX << 6);
    int worldZ = (sizeY << 6) + (tileY * -1251871075 << 7);
    return loc.getModel(269605647 * rotation, 2142367435 * orientation, heights, worldX, avgHeight, worldZ, sequence, -690629579 * frameIndex, -1434536758);
  }

  /**
   * Draws a 304x34 progress bar centred on the canvas. The filled part is 3 pixels per percent, so
   * 50 fills 150 of the 300 inner pixels and the black remainder starts at x 152. A check other
   * than -727179194 makes it return where a resource would first be created.
   */
  protected static final void drawProgressBar(int percent, String text, Color color, int check) {
    try {
      try {
        Graphics graphics = Applet2.canvas.getGraphics();
        // Font style 1 is Font.BOLD. The font and its metrics are created once and reused.
        if (ScriptInterpreter.font == null) {
          if (check != -727179194) {
            return;
          }
          ScriptInterpreter.font = new Font("Helvetica", 1, 13);
          fontMetrics = Applet2.canvas.getFontMetrics(ScriptInterpreter.font);
        }
        // A pending full redraw first blacks out the whole canvas, once, using the stored canvas
        // size.
        if (GameShell.fullRedraw) {
          if (check != -727179194) {
            return;
          }
          GameShell.fullRedraw = false;
          graphics.setColor(Color.black);
          graphics.fillRect(0, 0, 1321190297 * GameScreen.pendingCount, DrawState.pendingVersion * -1796421339);
        }
        // With no colour given, the bar is dark red.
        if (color == null) {
          color = new Color(140, 17, 17);
        }
        try {
          // The bar is drawn off screen into one reused image and then blitted. The label is
          // centred horizontally with its baseline at y 22.
          if (GameState.progressImage == null) {
            if (check != -727179194) {
              return;
            }
            GameState.progressImage = Applet2.canvas.createImage(304, 34);
          }
          Graphics graphics1 = GameState.progressImage.getGraphics();
          graphics1.setColor(color);
          graphics1.drawRect(0, 0, 303, 33);
          graphics1.fillRect(2, 2, 3 * percent, 30);
          graphics1.setColor(Color.black);
          graphics1.drawRect(1, 1, 301, 31);
          graphics1.fillRect(percent * 3 + 2, 2, 300 - 3 * percent, 30);
          graphics1.setFont(ScriptInterpreter.font);
          graphics1.setColor(Color.white);
          graphics1.drawString(text, (304 - fontMetrics.stringWidth(text)) / 2, 22);
          graphics.drawImage(GameState.progressImage, 1321190297 * GameScreen.pendingCount / 2 - 152, DrawState.pendingVersion * -1796421339 / 2 - 18, null);
        } catch (Exception err) {
          int left = 1321190297 * GameScreen.pendingCount / 2 - 152;
          int top = DrawState.pendingVersion * -1796421339 / 2 - 18;
          graphics.setColor(color);
          graphics.drawRect(left, top, 303, 33);
          graphics.fillRect(2 + left, top + 2, percent * 3, 30);
          graphics.setColor(Color.black);
          graphics.drawRect(1 + left, top + 1, 301, 31);
          graphics.fillRect(3 * percent + (left + 2), top + 2, 300 - 3 * percent, 30);
          graphics.setFont(ScriptInterpreter.font);
          graphics.setColor(Color.white);
          graphics.drawString(text, left + (304 - fontMetrics.stringWidth(text)) / 2, top + 22);
        }
      } catch (Exception err) {
        // Any other failure only asks the canvas to repaint.
        Applet2.canvas.repaint();
      }
    } catch (RuntimeException err) {
      throw ErrorWrapper2.wrap(err, new StringBuilder().append("o.pn(").append(')').toString());
    }
  }

  /**
   * Same frame advance and model placement as getParent and getSibling. In addition, check must be
   * -558998717 or the method throws IllegalStateException.
   */
  @Override
  protected final Model getChild(int check) {
    try {
      if (null != sequence) {
        if (check != -558998717) {
          throw new IllegalStateException();
        }
        int delta = -374780141 * client.cycle - animTime * -644165151;
        if (delta > 100 && sequence.loopOffset * 1026102197 > 0) {
          if (check != -558998717) {
            throw new IllegalStateException();
          }
          delta = 100;
        }
        while (delta > sequence.frameLengths[frameIndex * -690629579]) {
          if (check != -558998717) {
            throw new IllegalStateException();
          }
          delta -= sequence.frameLengths[frameIndex * -690629579];
          frameIndex += 584965661;
          if (frameIndex * -690629579 < sequence.frames.length) {
            continue;
          }
          if (check != -558998717) {
            throw new IllegalStateException();
          }
          frameIndex -= -1711328895 * sequence.loopOffset;
          // A wrapped-back index in range continues the frame walk. Anything else drops the
          // sequence, as in the other getters.
          if (frameIndex * -690629579 >= 0) {
            if (check != -558998717) {
              throw new IllegalStateException();
            }
            if (frameIndex * -690629579 < sequence.frames.length) {
              continue;
            }
            if (check != -558998717) {
              throw new IllegalStateException();
            }
          }
          sequence = null;
          break;
        }
        animTime = (-374780141 * client.cycle - delta) * 28127777;
      }
      LocDefinition loc = LocDefinition.getLocDefinition(-807215227 * locId, (byte) -99);
      if (null != loc.transforms) {
        if (check != -558998717) {
          throw new IllegalStateException();
        }
        loc = loc.transform((byte) -1);
      }
      if (null == loc) {
        if (check != -558998717) {
          throw new IllegalStateException();
        }
        return null;
      }
      int sizeY;
      int sizeX;
      // Orientation 1 or 3 swaps width and length here too, tested in two steps.
      if (orientation * 2142367435 == 1) {
        sizeX = 1693684263 * loc.sizeY;
        sizeY = 1168700511 * loc.sizeX;
      } else {
        if (check != -558998717) {
          throw new IllegalStateException();
        }
        if (2142367435 * orientation == 3) {
          if (check != -558998717) {
            throw new IllegalStateException();
          }
          sizeX = 1693684263 * loc.sizeY;
          sizeY = 1168700511 * loc.sizeX;
        } else {
          sizeY = 1693684263 * loc.sizeY;
          sizeX = 1168700511 * loc.sizeX;
        }
      }
      int x0 = (sizeX >> 1) + tileX * -821701109;
      int x1 = tileX * -821701109 + (sizeX + 1 >> 1);
      int y0 = (sizeY >> 1) + -1251871075 * tileY;
      int y1 = (sizeY + 1 >> 1) + tileY * -1251871075;
      int[][] heights = TextureCache.tables[-1566458275 * plane];
      int avgHeight = heights[x0][y0] + heights[x1][y0] + heights[x0][y1] + heights[x1][y1] >> 2;
      int worldX = (tileX * -821701109 << 7) + (sizeX << 6);
      int worldZ = (sizeY << 6) + (tileY * -1251871075 << 7);
      return loc.getModel(269605647 * rotation, 2142367435 * orientation, heights, worldX, avgHeight, worldZ, sequence, -690629579 * frameIndex, -1434536758);
    } catch (RuntimeException err) {
      throw ErrorWrapper2.wrap(err, new StringBuilder().append("o.m(").append(')').toString());
    }
  }
}
