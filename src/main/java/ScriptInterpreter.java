/*
 * Interprets client scripts on a stack machine and carries out the menu option the player picked.
 * runScript loads a ScriptDefinition, fills the first frame's int and string locals from an
 * event's arguments, then fetches opcodes and dispatches them by numeric range. Opcodes push and
 * pop the static intStack and stringStack, which every frame of a run shares, and nested calls
 * save the caller's frame in callStack. They read and change widget definitions, client variables,
 * friend, ignore and channel lists, and write packets to client.outBuffer. handleAction reads the
 * four menu arrays at one index, walks the player or records the click, writes that option's
 * packet, and may run a selected spell's hook through runScript.
 */
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

public class ScriptInterpreter {

   /**
    * Five script arrays of 5000 ints each. Opcode 44 sizes and fills them, and opcodes 45 and 46
    * read and write them. The instruction operand picks the array, and localCounts holds its live
    * length.
    */
   static int[][] localInts;

   /**
    * Int locals of the frame now running. runScript sizes it from the script and fills its first
    * slots with the event's Integer arguments. Each call (opcode 40) and return (opcode 21) swaps
    * it for the callee's or caller's array, and opcodes 33 and 34 read and write it by operand
    * index.
    */
   static int[] opcodeArgs;

   /**
    * Live length of each array in localInts, set by opcode 44. Opcodes 45 and 46 reject any index
    * at or past it, so an array that was never sized has length zero and every access to it
    * throws.
    */
   static int[] localCounts = new int[5];

   /**
    * Primary selected widget. Opcodes 100 and 200 set it when their operand is not 1, and the 1xxx
    * widget opcodes act on it unless their operand is 1, in which case they use
    * Renderable2.pending instead.
    */
   static Widget targetDef;

   public static final int REVISION = 19;

   /**
    * String operand stack of 1000 slots, shared by every frame of a run; stringSp in runScript
    * marks the next free slot. Pushing past the top or popping below zero throws
    * ArrayIndexOutOfBoundsException, which ends the run through the error report.
    */
   static String[] stringStack;

   /**
    * Int operand stack of 1000 slots, shared by every frame of a run. Values a callee leaves on it
    * stay there after return, which is how a called script hands back results.
    */
   static int[] intStack;

   /**
    * Saved caller frames for nested script calls, at most 50. Opcode 40 stores the caller's
    * script, return position and locals at the slot given by callDepth, opcode 21 restores the
    * newest one, and the error report walks them to name every caller.
    */
   static Toggle[] callStack;

   /**
    * Widget of the item chosen for use-with. handleAction's action 38 stores it, the
    * item-on-target packets (actions 1, 7, 14, 16 and 31) send it, and the shared tail of
    * handleAction uses it to redraw that widget when the selection is cleared.
    */
   static int selectedItemWidget;

   /**
    * Instruction budget for one runScript call, nested calls included. The counter is not reset on
    * call or return, so a script that loops past 200000 fetched opcodes throws and is reported
    * instead of blocking its caller for ever.
    */
   static final int MAX_STEPS = 200000;

   /**
    * Month abbreviations indexed by the Calendar month field (0 for January), used when opcode
    * 4104 formats a date.
    */
   static final String[] MONTHS;

   /**
    * Count of frames saved in callStack. Each runScript call resets it to zero, opcode 40 advances
    * it and opcode 21 steps it back. It is always multiplied by the same constant before it is
    * compared or used as an index.
    */
   static int callDepth;

   static int counter;

   /**
    * Pushed onto the int stack by opcode 3618.
    */
   static byte flagByte;

   static Font font;

   public static final int LARGE_CONSTANT = 19661184;

   public static final int SMALL_CONSTANT = 109;

   /**
    * One Calendar shared by every run; opcode 4104 reuses it to split a millisecond time into day,
    * month and year in the default time zone.
    */
   static Calendar calendar;

   static {
      // Allocates the fixed-size machine state once, when the class loads. A run that needs more
      // than these bounds fails with an index exception, because nothing here grows.
      localInts = new int[5][5000];
      intStack = new int[1000];
      stringStack = new String[1000];
      callDepth = 0;
      callStack = new Toggle[50];
      calendar = Calendar.getInstance();
      MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
   }

   /**
    * Records a song request in shared music state and plays nothing itself. It stores the archive,
    * the first and second ids, the third value as songVolume (each multiplied by its own constant)
    * and the loop flag, and sets the playback state and fade rate to fixed values. A
    * RuntimeException is rewrapped by ErrorWrapper2.wrap with a tag naming this method.
    */
   public static void playSong(ArchiveStore archive, int first, int second, int third, boolean flag, int reserved) {
      try {
         MusicState.playbackState = 1489507755;
         SceneArchive.trackArchive = archive;
         MusicState.trackGroupId = 152803961 * first;
         DrawState.musicFile = 2015013983 * second;
         SkillTables.songVolume = 2350297 * third;
         Toggle.songLoops = flag;
         MusicState.fadeRate = 481713712;
      } catch(RuntimeException exception) {
         throw ErrorWrapper2.wrap(exception, new StringBuilder().append("e.m(").append(')').toString());
      }
   }

   /**
    * Runs one script for an event. args[0] is the script id, and nothing happens when
    * ScriptDefinition.load returns null for it. The remaining arguments fill the first locals
    * after placeholders are swapped for event data. The loop then fetches one opcode per pass, and
    * each handler ends with continue. A run ends through opcode 21 at depth zero, or through any
    * exception, which the catch block reports instead of rethrowing.
    */
   static void runScript(ClientUtil2 event) {
      Object[] args = event.args;
      ScriptDefinition script = ScriptDefinition.load(((Integer)args[0]).intValue());
      if(script == null) {
         return;
      }

      // Stack pointers mark the next free slot, so a push writes and then increments, and a pop
      // decrements and then reads. pc starts at -1 because the loop increments it before each
      // fetch, so the first opcode read is at index 0.
      int intSp = 0;
      int stringSp = 0;
      int pc = -1;
      int[] opcodes = script.opcodes;
      int[] intOperands = script.intOperands;
      int opcode = -1;
      // callDepth is reset here, so frames left in callStack by an earlier run are ignored. The
      // arrays themselves are not cleared between runs.
      callDepth = 0;

      try {
         // Fresh locals for the top-level frame, each sized from a count stored on the script:
         // opcodeArgs takes ints and Definitions.stringOperands takes strings. More arguments of
         // one kind than its size allows throws, and the run ends through the report.
         opcodeArgs = new int[-454623933 * script.flagsB];
         int intArgIndex = 0;
         Definitions.stringOperands = new String[61322811 * script.flagsA];
         int stringArgIndex = 0;

         // Index 0 holds the script id, so arguments start at 1. Integers and strings keep
         // separate counters: the list [id, 5, "a", 7] puts 5 and 7 in int locals 0 and 1 and "a"
         // in string local 0. Objects of any other type are skipped.
         for(int index = 1; index < args.length; ++index) {
            if(args[index] instanceof Integer) {
               int value = (Integer)args[index];
               // The nine values from -2147483647 up to -2147483639 are placeholders replaced with
               // event data, in order: mouse x, mouse y, source id, op index, source state, drop
               // target id, drop target state, key code and key char. Any other integer is stored
               // unchanged.
               if(-2147483647 == value) {
                  value = event.mouseX * -621223215;
               }

               if(value == -2147483646) {
                  value = -292018431 * event.mouseY;
               }

               if(-2147483645 == value) {
                  // With no source component the placeholder becomes -1 rather than throwing,
                  // so scripts must treat -1 as "no source".
                  value = null != event.source?event.source.definitionId * 1359690359:-1;
               }

               if(-2147483644 == value) {
                  value = event.opIndex * -780488455;
               }

               if(-2147483643 == value) {
                  value = event.source != null?920826089 * event.source.stateId:-1;
               }

               if(-2147483642 == value) {
                  // Same rule as above for the drop target: a missing component
                  // yields -1.
                  value = null != event.dropTarget?1359690359 * event.dropTarget.definitionId:-1;
               }

               if(-2147483641 == value) {
                  value = event.dropTarget != null?event.dropTarget.stateId * 920826089:-1;
               }

               if(value == -2147483640) {
                  value = event.keyCode * -1853820701;
               }

               if(-2147483639 == value) {
                  value = event.keyChar * 1081734785;
               }

               opcodeArgs[intArgIndex++] = value;
            } else if(args[index] instanceof String) {
               String text = (String)args[index];
               // Only the exact string event_opbase is replaced, by event.opBase; every other
               // string is stored as given.
               if(text.equals("event_opbase")) {
                  text = event.opBase;
               }

               Definitions.stringOperands[stringArgIndex++] = text;
            }
         }

         // Counts every fetched opcode across nested calls. The check comes before the fetch, so
         // fetch number 200001 throws.
         int steps = 0;
         while(true) {
            if(++steps > MAX_STEPS) {
               throw new RuntimeException();
            }

            ++pc;
            opcode = opcodes[pc];
            // Opcodes below 100 run the core machine: constants, variables, jumps, locals, calls
            // and script arrays. One that no branch matches falls through to the widget ranges,
            // matches nothing there either, and ends at the IllegalStateException.
            if(opcode < 100) {
               if(opcode == 0) {
                  // Opcode 0 pushes the instruction's own int operand as a constant.
                  intStack[intSp++] = intOperands[pc];
                  continue;
               }

               if(1 == opcode) {
                  int varIndex = intOperands[pc];
                  // Reads the word at the operand index in PackedBits.dataWords. Opcode 2 writes
                  // the popped value back to the same array without any further processing.
                  intStack[intSp++] = PackedBits.dataWords[varIndex];
                  continue;
               }

               if(opcode == 2) {
                  int varIndex = intOperands[pc];
                  PackedBits.dataWords[varIndex] = intStack[--intSp];
                  continue;
               }

               if(opcode == 3) {
                  // Pushes the instruction's string operand from the script itself, not a string
                  // local; opcode 35 reads those.
                  stringStack[stringSp++] = script.stringOperands[pc];
                  continue;
               }

               if(opcode == 6) {
                  // Relative jump. The operand is added to pc and the loop's increment then moves
                  // one further. An operand of 0 continues with the next instruction, 2 skips two
                  // instructions, and -1 repeats this jump until MAX_STEPS stops the run.
                  pc += intOperands[pc];
                  continue;
               }

               if(opcode == 7) {
                  // Conditional jumps pop two values, the first pushed at intStack[intSp] and the
                  // second just above it, and jump by the operand when the test holds. Opcode 7
                  // tests not equal, 8 equal, 9 first less than second and 10 first greater. With
                  // 3 then 5 pushed, opcode 9 jumps because 3 < 5, and both values are gone either
                  // way.
                  intSp -= 2;
                  if(intStack[intSp] != intStack[1 + intSp]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(opcode == 8) {
                  intSp -= 2;
                  if(intStack[intSp + 1] == intStack[intSp]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(opcode == 9) {
                  intSp -= 2;
                  if(intStack[intSp] < intStack[1 + intSp]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(opcode == 10) {
                  intSp -= 2;
                  if(intStack[intSp] > intStack[intSp + 1]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(21 == opcode) {
                  // Return. At depth zero the whole run ends normally. Otherwise the newest frame
                  // restores the caller's script, instruction arrays, locals and pc. That pc is
                  // the call instruction's own position, so the loop's increment resumes just
                  // after the call.
                  if(callDepth * -1195646883 == 0) {
                     return;
                  }

                  Toggle frame = callStack[(callDepth -= -1149045771) * -1195646883];
                  script = frame.script;
                  opcodes = script.opcodes;
                  intOperands = script.intOperands;
                  pc = frame.returnPc * 1823306193;
                  opcodeArgs = frame.intLocals;
                  Definitions.stringOperands = frame.stringLocals;
                  continue;
               }

               if(opcode == 25) {
                  int varIndex = intOperands[pc];
                  // Pushes PackedBits.readFlag for the operand index; opcode 27 is the matching
                  // writer.
                  intStack[intSp++] = PackedBits.readFlag(varIndex);
                  continue;
               }

               if(27 == opcode) {
                  // Passes the popped value and the operand index to PackedBits.writeBits (the varbit store). This differs
                  // from opcode 2, which writes the variable word array directly.
                  PackedBits.writeBits(intOperands[pc], intStack[--intSp]);
                  continue;
               }

               if(31 == opcode) {
                  // Opcodes 31 and 32 complete the comparisons with less-or-equal and
                  // greater-or-equal, using the same pop order as 9 and 10.
                  intSp -= 2;
                  if(intStack[intSp] <= intStack[intSp + 1]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(opcode == 32) {
                  intSp -= 2;
                  if(intStack[intSp] >= intStack[intSp + 1]) {
                     pc += intOperands[pc];
                  }
                  continue;
               }

               if(33 == opcode) {
                  // Reads int local number operand of the current frame, and opcode 34 pops into
                  // it. Frames never share locals, so a callee sees only the arguments opcode 40
                  // copied in.
                  intStack[intSp++] = opcodeArgs[intOperands[pc]];
                  continue;
               }

               if(opcode == 34) {
                  opcodeArgs[intOperands[pc]] = intStack[--intSp];
                  continue;
               }

               if(35 == opcode) {
                  // Opcodes 35 and 36 do the same for string locals in Definitions.stringOperands,
                  // which is swapped on call and return just as opcodeArgs is.
                  stringStack[stringSp++] = Definitions.stringOperands[intOperands[pc]];
                  continue;
               }

               if(36 == opcode) {
                  Definitions.stringOperands[intOperands[pc]] = stringStack[--stringSp];
                  continue;
               }

               if(opcode == 37) {
                  // Pops count strings and pushes them joined in push order, with null written as
                  // the text null. A count of 0 pops nothing and pushes the empty string. The
                  // builder is sized first by adding each length, counting 4 for null: joining a,
                  // null and b gives capacity 6 and the result anullb.
                  int count = intOperands[pc];
                  stringSp -= count;
                  String[] strings = stringStack;
                  String joined;
                  if(count == 0) {
                     joined = "";
                  } else if(count == 1) {
                     String single = strings[stringSp];
                     if(null == single) {
                        joined = "null";
                     } else {
                        joined = single.toString();
                     }
                  } else {
                     int end = stringSp + count;
                     int length = 0;
                     for(int position = stringSp; position < end; ++position) {
                        CharSequence sequence = strings[position];
                        if(null == sequence) {
                           length += 4;
                        } else {
                           length += sequence.length();
                        }
                     }

                     StringBuilder builder = new StringBuilder(length);
                     for(int position = stringSp; position < end; ++position) {
                        String part = strings[position];
                        if(part == null) {
                           builder.append("null");
                        } else {
                           builder.append(part);
                        }
                     }

                     joined = builder.toString();
                  }

                  stringStack[stringSp++] = joined;
                  continue;
               }

               if(38 == opcode) {
                  // Opcodes 38 and 39 discard the top int or the top string.
                  --intSp;
                  continue;
               }

               if(opcode == 39) {
                  --stringSp;
                  continue;
               }

               if(40 == opcode) {
                  // Calls the script named by the operand. If ScriptDefinition.load returns null,
                  // reading its counts throws and ends the run. New locals are sized from the
                  // callee's own counts, so the callee can hold more locals than it takes as
                  // arguments.
                  ScriptDefinition callee = ScriptDefinition.load(intOperands[pc]);
                  int[] calleeInts = new int[callee.flagsB * -454623933];
                  String[] calleeStrings = new String[callee.flagsA * 61322811];

                  // The callee's arguments are the top intArgCount ints and top flagsC strings,
                  // copied in push order: with 4 then 9 on top and two int arguments, local 0 gets
                  // 4 and local 1 gets 9. They are popped only after both copies.
                  for(int position = 0; position < 1137320753 * callee.intArgCount; ++position) {
                     calleeInts[position] = intStack[position + (intSp - 1137320753 * callee.intArgCount)];
                  }

                  for(int position = 0; position < callee.flagsC * -1760914975; ++position) {
                     calleeStrings[position] = stringStack[stringSp - callee.flagsC * -1760914975 + position];
                  }

                  intSp -= 1137320753 * callee.intArgCount;
                  stringSp -= -1760914975 * callee.flagsC;
                  // The caller's script, pc and locals go into a new Toggle frame stored at the
                  // slot the advanced callDepth selects; a 51st nested call overruns callStack and
                  // throws. pc is set to -1 so the callee starts at its first instruction.
                  Toggle frame = new Toggle();
                  frame.script = script;
                  frame.returnPc = pc * 1766360881;
                  frame.intLocals = opcodeArgs;
                  frame.stringLocals = Definitions.stringOperands;
                  callStack[(callDepth += -1149045771) * -1195646883 - 1] = frame;
                  script = callee;
                  opcodes = script.opcodes;
                  intOperands = script.intOperands;
                  pc = -1;
                  opcodeArgs = calleeInts;
                  Definitions.stringOperands = calleeStrings;
                  continue;
               }

               if(opcode == 41) {
                  // Opcodes 41 and 42 read and write client.intVars at the operand index.
                  intStack[intSp++] = client.intVars[intOperands[pc]];
                  continue;
               }

               if(42 == opcode) {
                  client.intVars[intOperands[pc]] = intStack[--intSp];
                  continue;
               }

               if(44 == opcode) {
                  // The operand packs the array number in its high 16 bits and an element type in
                  // its low 16. The popped size must be 0 to 5000 or the run throws. The first
                  // size elements are refilled with 0 for type 'i' and -1 otherwise, so operand (2
                  // << 16) | 'i' with size 10 makes array 2 ten zeros.
                  int arrayIndex = intOperands[pc] >> 16;
                  int arrayType = intOperands[pc] & 0xffff;
                  int size = intStack[--intSp];
                  if(size >= 0 && size <= 5000) {
                     localCounts[arrayIndex] = size;
                     int fill = -1;
                     if(arrayType == 'i') {
                        fill = 0;
                     }

                     for(int position = 0; position < size; ++position) {
                        localInts[arrayIndex][position] = fill;
                     }
                     continue;
                  }

                  throw new RuntimeException();
               }

               if(45 == opcode) {
                  int arrayIndex = intOperands[pc];
                  int position = intStack[--intSp];
                  // The index must be from 0 to below the length set by opcode 44, not merely
                  // inside the 5000 slots; anything else throws.
                  if(position >= 0 && position < localCounts[arrayIndex]) {
                     intStack[intSp++] = localInts[arrayIndex][position];
                     continue;
                  }

                  throw new RuntimeException();
               }

               if(46 == opcode) {
                  // Pops the value on top and the index below it, so a script pushes the index
                  // first and the value second.
                  int arrayIndex = intOperands[pc];
                  intSp -= 2;
                  int position = intStack[intSp];
                  if(position >= 0 && position < localCounts[arrayIndex]) {
                     localInts[arrayIndex][position] = intStack[1 + intSp];
                     continue;
                  }

                  throw new RuntimeException();
               }

               if(opcode == 47) {
                  // A null client string is pushed as the text null, so string opcodes later in
                  // the script see a real object. Opcode 48 writes the popped string back to
                  // client.strVars.
                  String text = client.strVars[intOperands[pc]];
                  if(null == text) {
                     text = "null";
                  }

                  stringStack[stringSp++] = text;
                  continue;
               }

               if(48 == opcode) {
                  client.strVars[intOperands[pc]] = stringStack[--stringSp];
                  continue;
               }
            }

            // A operand of 1 selects the secondary definition slot instead of the primary one.
            int secondary;
            if(intOperands[pc] == 1) {
               secondary = 1;
            } else {
               secondary = 0;
            }

            // Widget opcodes below 1000 create, delete and look up child widgets. Those that
            // select a widget store it in Renderable2.pending when secondary is set and in
            // targetDef otherwise, so a script can hold two widgets at once.
            if(opcode < 1000) {
               if(opcode == 100) {
                  // Pops parent id, type and child index in push order, and a type of 0 throws.
                  // The parent's child array grows to index + 1, keeping old entries. The slot
                  // just below must already hold a child, so children must be created from 0
                  // upward: creating index 3 while slot 2 is empty throws with the message 2.
                  intSp -= 3;
                  int parentId = intStack[intSp];
                  int type = intStack[1 + intSp];
                  int childIndex = intStack[2 + intSp];
                  if(0 == type) {
                     throw new RuntimeException();
                  }

                  Widget parent = Widget.getDefinition(parentId);
                  if(parent.childDefinitions == null) {
                     parent.childDefinitions = new Widget[1 + childIndex];
                  }

                  if(parent.childDefinitions.length <= childIndex) {
                     Widget[] grown = new Widget[1 + childIndex];

                     for(int position = 0; position < parent.childDefinitions.length; ++position) {
                        grown[position] = parent.childDefinitions[position];
                     }

                     parent.childDefinitions = grown;
                  }

                  if(childIndex > 0 && parent.childDefinitions[childIndex - 1] == null) {
                     throw new RuntimeException("" + (childIndex - 1));
                  }

                  // The new child replaces whatever was at that index. It stores the parent's id
                  // and a value derived from its index, is marked new-format, becomes the selected
                  // widget, and the parent is redrawn.
                  Widget child = new Widget();
                  child.format = 1115188951 * type;
                  child.packedColour = (child.definitionId = parent.definitionId * 1) * -556670659;
                  child.stateId = 1498880584 * childIndex;
                  child.isNewFormat = true;
                  parent.childDefinitions[childIndex] = child;
                  if(secondary != 0) {
                     Renderable2.pending = child;
                  } else {
                     targetDef = child;
                  }

                  WidgetRedraw.invalidate(parent, (byte)64);
                  continue;
               }

               if(opcode == 101) {
                  // Removes the selected child by finding its parent through the child's stored id
                  // and clearing the child's slot. The reference in targetDef or
                  // Renderable2.pending is left as it was.
                  Widget child = secondary != 0?Renderable2.pending:targetDef;
                  Widget parent = Widget.getDefinition(676028160 * child.definitionId);
                  parent.childDefinitions[985618044 * child.stateId] = null;
                  WidgetRedraw.invalidate(parent, (byte)105);
                  continue;
               }

               if(opcode == 102) {
                  // Drops every child of the widget whose id is popped by nulling its child array;
                  // opcode 100 creates a new array on the next insert.
                  Widget parent = Widget.getDefinition(intStack[--intSp]);
                  parent.childDefinitions = null;
                  WidgetRedraw.invalidate(parent, (byte)105);
                  continue;
               }

               if(opcode == 200) {
                  // Pops parent id and child index. It pushes 1 and selects the child only when
                  // one is found and the index is not -1; otherwise it pushes 0 and the current
                  // selection stays.
                  intSp -= 2;
                  int parentId = intStack[intSp];
                  int childIndex = intStack[intSp + 1];
                  Widget found = Widget.getChildDefinition(parentId, childIndex);
                  if(found != null && childIndex != -1) {
                     intStack[intSp++] = 1;
                     if(secondary != 0) {
                        Renderable2.pending = found;
                        continue;
                     }

                     targetDef = found;
                     continue;
                  }

                  intStack[intSp++] = 0;
                  continue;
               }
            } else if(opcode >= 1000 && opcode < 1100 || opcode >= 2000 && opcode < 2100) {
               // Setter ranges come in pairs. 1xxx acts on the selected widget, while 2xxx pops a
               // widget id, subtracts 1000 and runs the same 1xxx handler. The id is popped before
               // the handler's own operands, so it must be pushed last: pushing 1 and then a
               // widget id and running 2003 hides that widget just as 1003 hides the selected one.
               Widget definition;
               if(opcode >= 2000) {
                  opcode -= 1000;
                  definition = Widget.getDefinition(intStack[--intSp]);
               } else {
                  definition = secondary != 0?Renderable2.pending:targetDef;
               }

               if(opcode == 1000) {
                  intSp -= 2;
                  definition.scaleA = -411660152 * intStack[intSp];
                  definition.scaleD = intStack[1 + intSp] * 654708837;
                  WidgetRedraw.invalidate(definition, (byte)116);
                  continue;
               }

               if(1001 == opcode) {
                  intSp -= 2;
                  definition.ambientLevel = intStack[intSp] * -698678003;
                  definition.sizeHeight = 1845017829 * intStack[1 + intSp];
                  WidgetRedraw.invalidate(definition, (byte)97);
                  continue;
               }

               if(1003 == opcode) {
                  boolean flag = intStack[--intSp] == 1;
                  // Changes and redraws only when the hidden state differs. Any popped value other
                  // than 1 means shown.
                  if(definition.hidden != flag) {
                     definition.hidden = flag;
                     WidgetRedraw.invalidate(definition, (byte)71);
                  }
                  continue;
               }
            } else if(opcode >= 1100 && opcode < 1200 || opcode >= 2100 && opcode < 2200) {
               Widget definition;
               if(opcode >= 2000) {
                  opcode -= 1000;
                  definition = Widget.getDefinition(intStack[--intSp]);
               } else {
                  definition = secondary != 0?Renderable2.pending:targetDef;
               }

               if(1100 == opcode) {
                  intSp -= 2;
                  // Sets firstGroup and secondGroup from the two popped values and clamps each.
                  // Each is first capped by a bound computed from primaryAnim and ambientLevel, or
                  // from secondaryAnim and sizeHeight, and then raised to 0 if negative. The lower
                  // clamp runs second, so a cap below zero still leaves 0.
                  definition.firstGroup = intStack[intSp] * -832325711;
                  if(652002735 * definition.firstGroup > 85041279 * definition.primaryAnim - 2077487364 * definition.ambientLevel) {
                     definition.firstGroup = definition.primaryAnim * 214521393 - 208761035 * definition.ambientLevel;
                  }

                  if(538323723 * definition.firstGroup < 0) {
                     definition.firstGroup = 0;
                  }

                  definition.secondGroup = intStack[1 + intSp] * 602979043;
                  if(definition.secondGroup * -327656757 > definition.secondaryAnim * 62438959 - 747765927 * definition.sizeHeight) {
                     definition.secondGroup = -899141380 * definition.secondaryAnim - -111726113 * definition.sizeHeight;
                  }

                  if(-327656757 * definition.secondGroup < 0) {
                     definition.secondGroup = 0;
                  }

                  WidgetRedraw.invalidate(definition, (byte)73);
                  continue;
               }

               if(1101 == opcode) {
                  definition.mainValue = intStack[--intSp] * 1187475257;
                  WidgetRedraw.invalidate(definition, (byte)91);
                  continue;
               }

               if(1102 == opcode) {
                  // Boolean setters such as this one treat exactly 1 as true and every other value
                  // as false.
                  definition.toggleFlag = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)93);
                  continue;
               }

               if(opcode == 1103) {
                  definition.ambientRgb = intStack[--intSp] * 172879972;
                  WidgetRedraw.invalidate(definition, (byte)78);
                  continue;
               }

               if(1104 == opcode) {
                  definition.animCount = intStack[--intSp] * 397197145;
                  WidgetRedraw.invalidate(definition, (byte)95);
                  continue;
               }

               if(opcode == 1105) {
                  definition.resourceId = intStack[--intSp] * 1963136543;
                  WidgetRedraw.invalidate(definition, (byte)124);
                  continue;
               }

               if(opcode == 1106) {
                  definition.auxValue = intStack[--intSp] * 865514121;
                  WidgetRedraw.invalidate(definition, (byte)118);
                  continue;
               }

               if(1107 == opcode) {
                  definition.auxFlag = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)84);
                  continue;
               }

               if(opcode == 1108) {
                  // Stores a fixed model type together with the popped model id. Opcodes 1201 and
                  // 1202 store other fixed types, so the three differ in the type they record as
                  // well as in where the id comes from.
                  definition.modelType = -510964029;
                  definition.modelId = intStack[--intSp] * 1800393138;
                  WidgetRedraw.invalidate(definition, (byte)122);
                  continue;
               }

               if(opcode == 1109) {
                  // Pops six values into the model view fields in push order: two shifts, three
                  // ratios and then extraValue.
                  intSp -= 6;
                  definition.firstShift = intStack[intSp] * -995276841;
                  definition.secondShift = intStack[intSp + 1] * 1583145331;
                  definition.firstRatio = intStack[intSp + 2] * 1053589767;
                  definition.secondRatio = intStack[intSp + 3] * 1254790977;
                  definition.thirdRatio = 1451608831 * intStack[intSp + 4];
                  definition.extraValue = intStack[intSp + 5] * 761532000;
                  WidgetRedraw.invalidate(definition, (byte)127);
                  continue;
               }

               if(1110 == opcode) {
                  // Only a value different from the current one resets layerCount and pendingCount
                  // and redraws; pushing the current value changes nothing.
                  int value = intStack[--intSp];
                  if(value != definition.secondaryId * 530755815) {
                     definition.secondaryId = value * -1634508073;
                     definition.layerCount = 0;
                     definition.pendingCount = 0;
                     WidgetRedraw.invalidate(definition, (byte)85);
                  }
                  continue;
               }

               if(opcode == 1111) {
                  definition.modelFlag = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)80);
                  continue;
               }

               if(opcode == 1112) {
                  // Compares before storing, so unchanged text causes no redraw. A null popped
                  // string throws NullPointerException on the comparison and ends the run.
                  String text = stringStack[--stringSp];
                  if(!text.equals(definition.title)) {
                     definition.title = text;
                     WidgetRedraw.invalidate(definition, (byte)104);
                  }
                  continue;
               }

               if(1113 == opcode) {
                  definition.actionKey = intStack[--intSp] * 789348419;
                  WidgetRedraw.invalidate(definition, (byte)103);
                  continue;
               }

               if(opcode == 1114) {
                  // The three popped values go to tintG, tintB and tintR in push order.
                  intSp -= 3;
                  definition.tintG = 1421454847 * intStack[intSp];
                  definition.tintB = 396027521 * intStack[intSp + 1];
                  definition.tintR = -245252165 * intStack[intSp + 2];
                  WidgetRedraw.invalidate(definition, (byte)69);
                  continue;
               }

               if(opcode == 1115) {
                  definition.textFlag = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)79);
                  continue;
               }

               if(opcode == 1116) {
                  definition.ambientLevel = intStack[--intSp] * 1481659106;
                  WidgetRedraw.invalidate(definition, (byte)84);
                  continue;
               }

               if(1117 == opcode) {
                  definition.translucency = intStack[--intSp] * -1102095987;
                  WidgetRedraw.invalidate(definition, (byte)125);
                  continue;
               }

               if(opcode == 1118) {
                  definition.mirrored = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)98);
                  continue;
               }

               if(1119 == opcode) {
                  definition.inverted = intStack[--intSp] == 1;
                  WidgetRedraw.invalidate(definition, (byte)84);
                  continue;
               }

               if(1120 == opcode) {
                  intSp -= 2;
                  definition.primaryAnim = intStack[intSp] * -571545412;
                  definition.secondaryAnim = intStack[intSp + 1] * -626046769;
                  WidgetRedraw.invalidate(definition, (byte)70);
                  continue;
               }
            } else if(opcode >= 1200 && opcode < 1300 || opcode >= 2200 && opcode < 2300) {
               Widget definition;
               if(opcode >= 2000) {
                  opcode -= 1000;
                  definition = Widget.getDefinition(intStack[--intSp]);
               } else {
                  definition = secondary != 0?Renderable2.pending:targetDef;
               }

               // This range redraws the widget before testing the opcode, so even a number with no
               // handler redraws before reaching the IllegalStateException.
               WidgetRedraw.invalidate(definition, (byte)82);
               if(opcode == 1200) {
                  intSp -= 2;
                  // Pops item id and then amount in push order and stores both. It then copies the
                  // item's pitch, yaw, roll, offsets and zoom into the widget's model fields. When
                  // ambientLevel is positive, extraValue is then divided by an amount derived from
                  // ambientLevel.
                  int itemId = intStack[intSp];
                  int amount = intStack[intSp + 1];
                  definition.itemId = -1558132743 * itemId;
                  definition.doCount = amount * 1038404095;
                  ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte)-7);
                  definition.firstRatio = item.pitch * -1534577537;
                  definition.secondRatio = item.yaw * 1304933147;
                  definition.thirdRatio = item.roll * 1879209594;
                  definition.firstShift = item.offsetX * -1536427999;
                  definition.secondShift = item.offsetY * 243405036;
                  definition.extraValue = item.zoom * 1038641899;
                  if(definition.ambientLevel * -573812283 > 0) {
                     definition.extraValue = 424628880 * (definition.extraValue * -1498332761 / (-1209759440 * definition.ambientLevel));
                  }
                  continue;
               }

               if(opcode == 1201) {
                  definition.modelType = -1021928058;
                  definition.modelId = intStack[--intSp] * 1187360452;
                  continue;
               }

               if(1202 == opcode) {
                  definition.modelType = 1604232697;
                  // Takes the model id from the hash of the local player's current appearance,
                  // with its own fixed model type.
                  definition.modelId = PlayerHolder.localPlayer.appearance.getHashValue(-865210555) * -552843613;
                  continue;
               }
            } else if(opcode >= 1300 && opcode < 1400 || opcode >= 2300 && opcode < 2400) {
               Widget definition;
               if(opcode >= 2000) {
                  opcode -= 1000;
                  definition = Widget.getDefinition(intStack[--intSp]);
               } else {
                  definition = secondary != 0?Renderable2.pending:targetDef;
               }

               if(1300 == opcode) {
                  // The popped index is one-based. For 1 to 10 the string on top becomes that
                  // action. For any other index the string is still popped and discarded, so the
                  // string stack stays balanced.
                  int actionIndex = intStack[--intSp] - 1;
                  if(actionIndex >= 0 && actionIndex <= 9) {
                     definition.setActionAt(actionIndex, stringStack[--stringSp], 1393228772);
                     continue;
                  }

                  --stringSp;
                  continue;
               }

               if(1301 == opcode) {
                  intSp -= 2;
                  // Pops parent id and child index and links this widget to that child, which is
                  // null when getChildDefinition finds none.
                  definition.ownerDefinition = Widget.getChildDefinition(intStack[intSp], intStack[intSp + 1]);
                  continue;
               }

               if(opcode == 1302) {
                  definition.optionFlag = intStack[--intSp] == 1;
                  continue;
               }

               if(opcode == 1303) {
                  definition.blendMode = intStack[--intSp] * -233318081;
                  continue;
               }

               if(opcode == 1304) {
                  definition.brightness = intStack[--intSp] * -692991569;
                  continue;
               }

               if(opcode == 1305) {
                  definition.caption = stringStack[--stringSp];
                  continue;
               }

               if(1306 == opcode) {
                  definition.textureName = stringStack[--stringSp];
                  continue;
               }

               if(1307 == opcode) {
                  // Clears every action string at once; opcode 1801 then reports each index as the
                  // empty string.
                  definition.actions = null;
                  continue;
               }
            } else {
               if(opcode >= 1400 && opcode < 1500 || opcode >= 2400 && opcode < 2500) {
                  Widget definition;
                  if(opcode >= 2000) {
                     opcode -= 1000;
                     definition = Widget.getDefinition(intStack[--intSp]);
                  } else {
                     definition = secondary != 0?Renderable2.pending:targetDef;
                  }

                  // Builds a hook array from the stacks. The signature is popped first, and each
                  // of its characters before an optional trailing Y picks a string argument for
                  // 's' and an int for anything else. Values are popped from the last argument
                  // backward and then the script id, so a script pushes the script id, the
                  // arguments in order, any trigger ids and their count, with the signature last
                  // on the string stack.
                  String signature = stringStack[--stringSp];
                  int[] triggers = null;
                  // A trailing 'Y' means the argument list is preceded by a list of trigger ids.
                  if(signature.length() > 0 && signature.charAt(signature.length() - 1) == 'Y') {
                     // Trigger ids are popped before the arguments: with count 2 the next two pops
                     // fill triggers[1] and then triggers[0], keeping push order. A count of 0 or
                     // less leaves triggers null.
                     int triggerCount = intStack[--intSp];
                     if(triggerCount > 0) {
                        triggers = new int[triggerCount];

                        while(triggerCount-- > 0) {
                           triggers[triggerCount] = intStack[--intSp];
                        }
                     }

                     signature = signature.substring(0, signature.length() - 1);
                  }

                  // Slot 0 is kept for the script id. For signature is with 50, 7 and x pushed,
                  // the array becomes [50, 7, x].
                  Object[] listener = new Object[signature.length() + 1];

                  for(int position = listener.length - 1; position >= 1; --position) {
                     if(signature.charAt(position - 1) == 's') {
                        listener[position] = stringStack[--stringSp];
                     } else {
                        listener[position] = new Integer(intStack[--intSp]);
                     }
                  }

                  int scriptId = intStack[--intSp];
                  // A script id of -1 stores null, which clears the hook; its arguments have still
                  // been popped.
                  if(scriptId != -1) {
                     listener[0] = new Integer(scriptId);
                  } else {
                     listener = null;
                  }

                  // Each opcode from 1400 stores the array in its own hook field, and 1407, 1413
                  // and 1415 also store the trigger list. hasParams is set after any of them.
                  if(1400 == opcode) {
                     definition.firstHookParams = listener;
                  }

                  if(1401 == opcode) {
                     definition.secondHookParams = listener;
                  }

                  if(1402 == opcode) {
                     definition.thirdHookParams = listener;
                  }

                  if(1403 == opcode) {
                     definition.fourthHookParams = listener;
                  }

                  if(opcode == 1404) {
                     definition.fifthHookParams = listener;
                  }

                  if(1405 == opcode) {
                     definition.sixthHookParams = listener;
                  }

                  if(opcode == 1406) {
                     definition.seventhHookParams = listener;
                  }

                  if(opcode == 1407) {
                     definition.eighthHookParams = listener;
                     definition.firstIntList = triggers;
                  }

                  if(opcode == 1408) {
                     definition.ninthHookParams = listener;
                  }

                  if(1409 == opcode) {
                     definition.tenthHookParams = listener;
                  }

                  if(1410 == opcode) {
                     definition.eleventhHookParams = listener;
                  }

                  if(opcode == 1411) {
                     definition.twelfthHookParams = listener;
                  }

                  if(1412 == opcode) {
                     definition.thirteenthHookParams = listener;
                  }

                  if(1413 == opcode) {
                     definition.fourteenthHookParams = listener;
                     definition.secondIntList = triggers;
                  }

                  if(opcode == 1415) {
                     definition.fifteenthHookParams = listener;
                     definition.thirdIntList = triggers;
                  }

                  if(1416 == opcode) {
                     definition.sixteenthHookParams = listener;
                  }

                  if(1417 == opcode) {
                     definition.seventeenthHookParams = listener;
                  }

                  if(opcode == 1418) {
                     definition.eighteenthHookParams = listener;
                  }

                  if(1419 == opcode) {
                     definition.otherParams = listener;
                  }

                  if(1420 == opcode) {
                     definition.spareParams = listener;
                  }

                  if(opcode == 1421) {
                     definition.auxParams = listener;
                  }

                  if(opcode == 1422) {
                     definition.extraParams = listener;
                  }

                  if(opcode == 1423) {
                     definition.reserveParams = listener;
                  }

                  if(opcode == 1424) {
                     definition.backupParams = listener;
                  }

                  definition.hasParams = true;
                  continue;
               }

               // Getter ranges push one value each, with booleans as 1 or 0. 1500 to 1899 read the
               // selected widget, while 2500 to 2899 read a widget whose id is popped first.
               if(opcode < 1600) {
                  Widget definition = secondary != 0?Renderable2.pending:targetDef;
                  if(1500 == opcode) {
                     intStack[intSp++] = 99091979 * definition.scaleA;
                     continue;
                  }

                  if(1501 == opcode) {
                     intStack[intSp++] = 1916311226 * definition.scaleD;
                     continue;
                  }

                  if(1502 == opcode) {
                     intStack[intSp++] = -573812283 * definition.ambientLevel;
                     continue;
                  }

                  if(opcode == 1503) {
                     intStack[intSp++] = 258121965 * definition.sizeHeight;
                     continue;
                  }

                  if(1504 == opcode) {
                     intStack[intSp++] = definition.hidden?1:0;
                     continue;
                  }

                  if(1505 == opcode) {
                     intStack[intSp++] = 207084995 * definition.packedColour;
                     continue;
                  }
               } else if(opcode < 1700) {
                  Widget definition = secondary != 0?Renderable2.pending:targetDef;
                  if(1600 == opcode) {
                     intStack[intSp++] = definition.firstGroup * 652002735;
                     continue;
                  }

                  if(1601 == opcode) {
                     intStack[intSp++] = -327656757 * definition.secondGroup;
                     continue;
                  }

                  if(1602 == opcode) {
                     stringStack[stringSp++] = definition.title;
                     continue;
                  }

                  if(1603 == opcode) {
                     intStack[intSp++] = 1403450228 * definition.primaryAnim;
                     continue;
                  }

                  if(1604 == opcode) {
                     intStack[intSp++] = definition.secondaryAnim * 1562718988;
                     continue;
                  }

                  if(opcode == 1605) {
                     intStack[intSp++] = definition.extraValue * -1726614621;
                     continue;
                  }

                  if(opcode == 1606) {
                     intStack[intSp++] = 787815607 * definition.firstRatio;
                     continue;
                  }

                  if(opcode == 1607) {
                     intStack[intSp++] = 1097828541 * definition.thirdRatio;
                     continue;
                  }

                  if(opcode == 1608) {
                     intStack[intSp++] = -1579724859 * definition.secondRatio;
                     continue;
                  }
               } else if(opcode < 1800) {
                  Widget definition = secondary != 0?Renderable2.pending:targetDef;
                  if(opcode == 1700) {
                     intStack[intSp++] = definition.itemId * -1172916798;
                     continue;
                  }

                  if(opcode == 1701) {
                     // Pushes the item count only while the widget holds an item, that is, while
                     // its item id reads as anything but -1; an empty slot gives 0.
                     if(-1 != 1088506441 * definition.itemId) {
                        intStack[intSp++] = -1597084275 * definition.doCount;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(1702 == opcode) {
                     intStack[intSp++] = definition.stateId * 920826089;
                     continue;
                  }
               } else if(opcode < 1900) {
                  Widget definition = secondary != 0?Renderable2.pending:targetDef;
                  if(opcode == 1800) {
                     // Extracts bits 11 to 16 of the widget's settings flags as a number from 0 to
                     // 63; flags of 0x1F800 give 63.
                     intStack[intSp++] = WidgetSettings.getFlags(definition, 2100109087) >> 11 & 0x3f;
                     continue;
                  }

                  if(opcode == 1801) {
                     // The popped index is one-based. It pushes the action string when there is
                     // one, and the empty string when the array is null, too short or empty at
                     // that index.
                     int actionIndex = intStack[--intSp];
                     --actionIndex;
                     if(null != definition.actions && actionIndex < definition.actions.length && null != definition.actions[actionIndex]) {
                        stringStack[stringSp++] = definition.actions[actionIndex];
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(1802 == opcode) {
                     if(null == definition.caption) {
                        // A missing caption is pushed as the empty string rather than null.
                        stringStack[stringSp++] = "";
                        continue;
                     }

                     stringStack[stringSp++] = definition.caption;
                     continue;
                  }
               } else if(opcode < 2600) {
                  // The widget id is popped first here, so for a getter that takes more operands
                  // it must be the last value pushed.
                  Widget definition = Widget.getDefinition(intStack[--intSp]);
                  if(2500 == opcode) {
                     intStack[intSp++] = definition.scaleA * 99091979;
                     continue;
                  }

                  if(2501 == opcode) {
                     intStack[intSp++] = -270265307 * definition.scaleD;
                     continue;
                  }

                  if(opcode == 2502) {
                     intStack[intSp++] = definition.ambientLevel * -573812283;
                     continue;
                  }

                  if(2503 == opcode) {
                     intStack[intSp++] = 1239588197 * definition.sizeHeight;
                     continue;
                  }

                  if(opcode == 2504) {
                     intStack[intSp++] = definition.hidden?1:0;
                     continue;
                  }

                  if(opcode == 2505) {
                     intStack[intSp++] = definition.packedColour * 207084995;
                     continue;
                  }
               } else if(opcode < 2700) {
                  Widget definition = Widget.getDefinition(intStack[--intSp]);
                  if(opcode == 2600) {
                     intStack[intSp++] = definition.firstGroup * -1161704424;
                     continue;
                  }

                  if(opcode == 2601) {
                     intStack[intSp++] = definition.secondGroup * -282201004;
                     continue;
                  }

                  if(2602 == opcode) {
                     stringStack[stringSp++] = definition.title;
                     continue;
                  }

                  if(2603 == opcode) {
                     intStack[intSp++] = definition.primaryAnim * 85041279;
                     continue;
                  }

                  if(2604 == opcode) {
                     intStack[intSp++] = definition.secondaryAnim * 62438959;
                     continue;
                  }

                  if(2605 == opcode) {
                     intStack[intSp++] = 615453058 * definition.extraValue;
                     continue;
                  }

                  if(2606 == opcode) {
                     intStack[intSp++] = definition.firstRatio * 178955141;
                     continue;
                  }

                  if(2607 == opcode) {
                     intStack[intSp++] = 614133203 * definition.thirdRatio;
                     continue;
                  }

                  if(opcode == 2608) {
                     intStack[intSp++] = -66756318 * definition.secondRatio;
                     continue;
                  }
               } else if(opcode < 2800) {
                  // In this range each branch pops its own widget id; opcode 2702 takes a key
                  // instead of a widget.
                  if(opcode == 2700) {
                     Widget definition = Widget.getDefinition(intStack[--intSp]);
                     intStack[intSp++] = definition.itemId * -957563088;
                     continue;
                  }

                  if(opcode == 2701) {
                     Widget definition = Widget.getDefinition(intStack[--intSp]);
                     if(-1 != 1088506441 * definition.itemId) {
                        intStack[intSp++] = 1762795281 * definition.doCount;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(2702 == opcode) {
                     // Pushes 1 when client.openWidgets has an entry for the popped key and 0
                     // otherwise.
                     int key = intStack[--intSp];
                     if(client.openWidgets.get(key) != null) {
                        intStack[intSp++] = 1;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }
               } else if(opcode < 2900) {
                  Widget definition = Widget.getDefinition(intStack[--intSp]);
                  if(opcode == 2800) {
                     // Unlike 1800, this reads its field through TextUtil.extractBits applied to
                     // the widget's flags.
                     intStack[intSp++] = TextUtil.extractBits(WidgetSettings.getFlags(definition, 1831302347), 569582182);
                     continue;
                  }

                  if(opcode == 2801) {
                     int actionIndex = intStack[--intSp];
                     --actionIndex;
                     if(null != definition.actions && actionIndex < definition.actions.length && null != definition.actions[actionIndex]) {
                        stringStack[stringSp++] = definition.actions[actionIndex];
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(opcode == 2802) {
                     if(definition.caption == null) {
                        stringStack[stringSp++] = "";
                        continue;
                     }

                     stringStack[stringSp++] = definition.caption;
                     continue;
                  }
               } else if(opcode < 3200) {
                  if(3100 == opcode) {
                     // Adds the popped string as a chat message of type 0 with an empty name.
                     SynthPatch.addChatMessage(0, "", stringStack[--stringSp], -1316436210);
                     continue;
                  }

                  if(3101 == opcode) {
                     intSp -= 2;
                     // Pops two values for TextUtil-free animation on the local player, passed in
                     // push order to TimerState.setAnimation.
                     TimerState.setAnimation(PlayerHolder.localPlayer, intStack[intSp], intStack[intSp + 1], 2122542223);
                     continue;
                  }

                  if(opcode == 3103) {
                     Toggle.closeModals(-1525893313);
                     continue;
                  }

                  if(3104 == opcode) {
                     String text = stringStack[--stringSp];
                     // Pops a text and sends packet 92 carrying a 4-byte int. When
                     // NumericStrings.isValidBase36 rejects the text, 0 is sent instead of
                     // failing.
                     int value = 0;
                     if(NumericStrings.isValidBase36(text)) {
                        value = NumericStrings.parseDecimal(text);
                     }

                     client.outBuffer.writeByte2(92, -1738766764);
                     client.outBuffer.writeIntBE(value, 1009053453);
                     continue;
                  }

                  if(3105 == opcode) {
                     String text = stringStack[--stringSp];
                     // Sends packet 241 (opcode 3106 sends 26) with a length byte one more than
                     // the text's length, followed by the text.
                     client.outBuffer.writeByte2(241, -1738766764);
                     client.outBuffer.writeByte(text.length() + 1, 2132803011);
                     client.outBuffer.writeStringChecked(text, (byte)72);
                     continue;
                  }

                  if(3106 == opcode) {
                     String text = stringStack[--stringSp];
                     client.outBuffer.writeByte2(26, -1738766764);
                     client.outBuffer.writeByte(text.length() + 1, 2131998706);
                     client.outBuffer.writeStringChecked(text, (byte)109);
                     continue;
                  }

                  if(opcode == 3107) {
                     ScriptQueue.handlePlayerAction(intStack[--intSp], stringStack[--stringSp], (short)128);
                     continue;
                  }

                  if(3108 == opcode) {
                     intSp -= 3;
                     // Pops x, y and widget id in push order, so the id is pushed last; 3109 pops
                     // only x and y and uses the selected widget.
                     int x = intStack[intSp];
                     int y = intStack[1 + intSp];
                     Widget definition = Widget.getDefinition(intStack[intSp + 2]);
                     // Starts a pending drag only when none is active, input is not blocked, and
                     // the definition has model data. Otherwise the request is ignored silently.
                     // skipNodes is called twice, once to test and once to store.
                     if(null == client.pendingDef && !client.inputBlocked && definition != null && MonotonicClock.skipNodes(definition, (byte)0) != null) {
                        client.pendingDef = definition;
                        client.pendingModel = MonotonicClock.skipNodes(definition, (byte)0);
                        client.dragOffsetX = x * -310603195;
                        client.dragOffsetY = 170421007 * y;
                        ActorAnimator.pendingFlag = 0;
                        client.pendingReset = false;
                     }
                     continue;
                  }

                  if(opcode == 3109) {
                     intSp -= 2;
                     int x = intStack[intSp];
                     int y = intStack[1 + intSp];
                     Widget definition = secondary != 0?Renderable2.pending:targetDef;
                     if(client.pendingDef == null && !client.inputBlocked && definition != null && MonotonicClock.skipNodes(definition, (byte)0) != null) {
                        client.pendingDef = definition;
                        client.pendingModel = MonotonicClock.skipNodes(definition, (byte)0);
                        client.dragOffsetX = x * -310603195;
                        client.dragOffsetY = 170421007 * y;
                        ActorAnimator.pendingFlag = 0;
                        client.pendingReset = false;
                     }
                     continue;
                  }
               } else if(opcode < 3300) {
                  if(3200 == opcode) {
                     intSp -= 3;
                     // Sound opcodes pop their values in push order: three for playEffect (3200),
                     // one song id (3201) and two for a jingle (3202).
                     ScriptSetData.playEffect(intStack[intSp], intStack[1 + intSp], intStack[intSp + 2], (byte)1);
                     continue;
                  }

                  if(3201 == opcode) {
                     ClientHelpers.changeSong(intStack[--intSp], 649876600);
                     continue;
                  }

                  if(opcode == 3202) {
                     intSp -= 2;
                     GameScreen.playJingle(intStack[intSp], intStack[1 + intSp], (byte)1);
                     continue;
                  }
               } else if(opcode < 3400) {
                  if(opcode == 3300) {
                     // Pushes the client's cycle counter.
                     intStack[intSp++] = -374780141 * client.cycle;
                     continue;
                  }

                  if(3301 == opcode) {
                     intSp -= 2;
                     int container = intStack[intSp];
                     int slot = intStack[1 + intSp];
                     // Pops container then slot and pushes the item id found there. Opcode 3302
                     // pushes ClientReset.getVarValue for the same pair, and 3303 pushes
                     // ReflectCache.sumMatching for a container and item id.
                     intStack[intSp++] = AsciiFolder.getContainerItem(container, slot, 1642155433);
                     continue;
                  }

                  if(opcode == 3302) {
                     intSp -= 2;
                     int container = intStack[intSp];
                     int slot = intStack[intSp + 1];
                     intStack[intSp++] = ClientReset.getVarValue(container, slot, (short)-31141);
                     continue;
                  }

                  if(opcode == 3303) {
                     intSp -= 2;
                     int container = intStack[intSp];
                     int itemId = intStack[1 + intSp];
                     intStack[intSp++] = ReflectCache.sumMatching(container, itemId, (short)25993);
                     continue;
                  }

                  if(3304 == opcode) {
                     int id = intStack[--intSp];
                     intStack[intSp++] = BufferPool.getInventoryDefinition(id, (byte)63).value * 1032055556;
                     continue;
                  }

                  if(3305 == opcode) {
                     int index = intStack[--intSp];
                     // Opcodes 3305 to 3307 index the skill arrays with the popped value; an index
                     // outside an array throws and ends the run.
                     intStack[intSp++] = client.skillBoosted[index];
                     continue;
                  }

                  if(3306 == opcode) {
                     int index = intStack[--intSp];
                     intStack[intSp++] = client.skillLevels[index];
                     continue;
                  }

                  if(opcode == 3307) {
                     int index = intStack[--intSp];
                     intStack[intSp++] = client.skillXp[index];
                     continue;
                  }

                  if(opcode == 3308) {
                     // Packs the local player's plane and tile into one int, with 14 bits each for
                     // x and y. On plane 1 at tile 3200, 3200 this pushes (1 << 28) + (3200 << 14)
                     // + 3200 = 320867456, and opcodes 3309, 3310 and 3311 split that back into
                     // 3200, 1 and 3200.
                     int plane = -550317133 * SceneState.currentPlane;
                     int tileX = (PlayerHolder.localPlayer.localX * -344898115 >> 7) + 670470189 * Actor2.baseX;
                     int tileY = -1567957809 * LocalItem.baseY + (-331795885 * PlayerHolder.localPlayer.localY >> 7);
                     intStack[intSp++] = (plane << 28) + (tileX << 14) + tileY;
                     continue;
                  }

                  if(3309 == opcode) {
                     int packed = intStack[--intSp];
                     intStack[intSp++] = packed >> 14 & 0x3fff;
                     continue;
                  }

                  if(3310 == opcode) {
                     int packed = intStack[--intSp];
                     intStack[intSp++] = packed >> 28;
                     continue;
                  }

                  if(opcode == 3311) {
                     int packed = intStack[--intSp];
                     intStack[intSp++] = packed & 0x3fff;
                     continue;
                  }

                  if(3312 == opcode) {
                     intStack[intSp++] = client.membersWorld?1:0;
                     continue;
                  }

                  if(3313 == opcode) {
                     intSp -= 2;
                     // Same as 3301 to 3303, but 32768 is added to the container id before the
                     // lookup, so container 93 is read as 32861.
                     int container = intStack[intSp] - -32768;
                     int slot = intStack[1 + intSp];
                     intStack[intSp++] = AsciiFolder.getContainerItem(container, slot, 1091807146);
                     continue;
                  }

                  if(3314 == opcode) {
                     intSp -= 2;
                     int container = intStack[intSp] + 32768;
                     int slot = intStack[1 + intSp];
                     intStack[intSp++] = ClientReset.getVarValue(container, slot, (short)-29500);
                     continue;
                  }

                  if(3315 == opcode) {
                     intSp -= 2;
                     int container = 32768 + intStack[intSp];
                     int itemId = intStack[1 + intSp];
                     intStack[intSp++] = ReflectCache.sumMatching(container, itemId, (short)17449);
                     continue;
                  }

                  if(opcode == 3316) {
                     // Privilege levels below 2 are reported as 0.
                     if(client.privilegeLevel * 569209311 >= 2) {
                        intStack[intSp++] = client.privilegeLevel * 569209311;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(3317 == opcode) {
                     intStack[intSp++] = -1240296291 * client.energyLevel;
                     continue;
                  }

                  if(opcode == 3318) {
                     intStack[intSp++] = client.worldId * 169971893;
                     continue;
                  }

                  if(opcode == 3319) {
                     intStack[intSp++] = 301335879 * client.weight;
                     continue;
                  }

                  if(opcode == 3322) {
                     intStack[intSp++] = -1764131441 * client.accountFlags;
                     continue;
                  }

                  if(3323 == opcode) {
                     if(client.membersWorld) {
                        intStack[intSp++] = 1;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }
               } else if(opcode < 3500) {
                  if(3400 == opcode) {
                     intSp -= 2;
                     int tableId = intStack[intSp];
                     int key = intStack[intSp + 1];
                     // Looks the enum table up by id, loading and caching it on a miss. When the
                     // store has no file, the empty EnumDefinition is cached anyway, so later
                     // lookups of that id do not read the store again.
                     EnumDefinition cached = (EnumDefinition)EnumDefinition.cache.get(tableId);
                     EnumDefinition loaded;
                     if(null != cached) {
                        loaded = cached;
                     } else {
                        byte[] data = EnumDefinition.store.readFile(8, tableId, -1333915900);
                        EnumDefinition created = new EnumDefinition();
                        if(data != null) {
                           created.decode(new PacketBuffer(data), 2142661242);
                        }

                        EnumDefinition.cache.put(created, tableId);
                        loaded = created;
                     }

                     EnumDefinition table = loaded;
                     if(table.valueType != 's') {
                     }

                     // A linear scan takes the first matching key. table is set to null to mark a
                     // hit, and a miss pushes defaultString. Unlike 3408, this opcode takes no
                     // types and always pushes a string.
                     for(int position = 0; position < -2027058415 * table.size; ++position) {
                        if(table.keys[position] == key) {
                           stringStack[stringSp++] = table.stringValues[position];
                           table = null;
                           break;
                        }
                     }

                     if(table != null) {
                        stringStack[stringSp++] = table.defaultString;
                     }
                     continue;
                  }

                  if(3408 == opcode) {
                     intSp -= 4;
                     // Pops key type, value type, table id and key in push order. When both types
                     // match the table, it pushes the value for the first matching key, or the
                     // table's default, onto the string stack for type 's' and onto the int stack
                     // otherwise.
                     int keyType = intStack[intSp];
                     int valueType = intStack[1 + intSp];
                     int tableId = intStack[2 + intSp];
                     int key = intStack[3 + intSp];
                     EnumDefinition cached = (EnumDefinition)EnumDefinition.cache.get(tableId);
                     EnumDefinition loaded;
                     if(cached != null) {
                        loaded = cached;
                     } else {
                        byte[] data = EnumDefinition.store.readFile(8, tableId, -846031713);
                        EnumDefinition created = new EnumDefinition();
                        if(data != null) {
                           created.decode(new PacketBuffer(data), 1446148843);
                        }

                        EnumDefinition.cache.put(created, tableId);
                        loaded = created;
                     }

                     EnumDefinition table = loaded;
                     if(keyType == 1782577745 * table.keyType && valueType == table.valueType) {
                        int position = 0;
                        while(position < -2027058415 * table.size) {
                           if(table.keys[position] != key) {
                              ++position;
                              continue;
                           }

                           if(valueType == 's') {
                              stringStack[stringSp++] = table.stringValues[position];
                           } else {
                              intStack[intSp++] = table.intValues[position];
                           }

                           table = null;
                           break;
                        }

                        if(null != table) {
                           if('s' == valueType) {
                              stringStack[stringSp++] = table.defaultString;
                              continue;
                           }

                           intStack[intSp++] = table.defaultInt;
                        }
                        continue;
                     }

                     // On a type mismatch it pushes the text null or 0 without searching.
                     if(valueType == 's') {
                        stringStack[stringSp++] = "null";
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }
               } else if(opcode < 3700) {
                  if(3600 == opcode) {
                     // Friend count is -2 while the list state is 0 and -1 while it is 1, so
                     // scripts can tell those states from a real count; any other state gives the
                     // count.
                     if(0 == -1730202077 * client.friendListState) {
                        intStack[intSp++] = -2;
                        continue;
                     }

                     if(-1730202077 * client.friendListState == 1) {
                        intStack[intSp++] = -1;
                        continue;
                     }

                     intStack[intSp++] = -602597113 * client.friendCount;
                     continue;
                  }

                  if(opcode == 3601) {
                     int index = intStack[--intSp];
                     // Opcodes 3601 to 3603 answer only in list state 2 with an index below the
                     // count, and otherwise push the empty string or 0.
                     if(2 == -1730202077 * client.friendListState && index < -602597113 * client.friendCount) {
                        stringStack[stringSp++] = client.friends[index].name;
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(3602 == opcode) {
                     int index = intStack[--intSp];
                     if(2 == client.friendListState * -1730202077 && index < client.friendCount * -602597113) {
                        intStack[intSp++] = client.friends[index].world * -62683981;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(3603 == opcode) {
                     int index = intStack[--intSp];
                     if(-1730202077 * client.friendListState == 2 && index < -602597113 * client.friendCount) {
                        intStack[intSp++] = 128857305 * client.friends[index].rank;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(3604 == opcode) {
                     String text = stringStack[--stringSp];
                     int value = intStack[--intSp];
                     // Pops the text, then the value, so the value is pushed first. Packet 61
                     // carries a size byte of the text's cstringSize plus 1, the text, and then
                     // the value as one byte.
                     client.outBuffer.writeByte2(61, -1738766764);
                     client.outBuffer.writeByte(PacketBuffer.cstringSize(text) + 1, 2120974497);
                     client.outBuffer.writeStringChecked(text, (byte)44);
                     client.outBuffer.writeByte(value, 2143126393);
                     continue;
                  }

                  if(opcode == 3605) {
                     ClientState.addFriend(stringStack[--stringSp], -2125557769);
                     continue;
                  }

                  if(3606 == opcode) {
                     // Removes the first friend whose name matches. Names starting with # on
                     // either side must match exactly, and others are compared after
                     // TextNormalizer.normalize. A null name or a null normalized form does
                     // nothing.
                     String name = stringStack[--stringSp];
                     if(name == null) {
                        continue;
                     }

                     String normalized = TextNormalizer.normalize(name, BlockMeta.nameFormat, -147295717);
                     if(null == normalized) {
                        continue;
                     }

                     for(int index = 0; index < -602597113 * client.friendCount; ++index) {
                        String friendName = client.friends[index].name;
                        String friendNormalized = TextNormalizer.normalize(friendName, BlockMeta.nameFormat, -56105526);
                        boolean equals;
                        if(name != null && friendName != null) {
                           if(!name.startsWith("#") && !friendName.startsWith("#")) {
                              equals = normalized.equals(friendNormalized);
                           } else {
                              equals = name.equals(friendName);
                           }
                        } else {
                           equals = false;
                        }

                        if(equals) {
                           // The count is lowered before the shift, so the loop moves each later
                           // entry down one slot up to the new count. Packet 124 then sends the
                           // name as given, not the friend's stored name.
                           client.friendCount -= 1686176951;

                           for(int position = index; position < -602597113 * client.friendCount; ++position) {
                              client.friends[position] = client.friends[position + 1];
                           }

                           client.friendsUpdateCycle = 412617617 * client.cycleCounter;
                           client.outBuffer.writeByte2(124, -1738766764);
                           client.outBuffer.writeByte(PacketBuffer.cstringSize(name), 2131148872);
                           client.outBuffer.writeStringChecked(name, (byte)97);
                           break;
                        }
                     }
                     continue;
                  }

                  if(3607 == opcode) {
                     Cursor.addIgnore(stringStack[--stringSp], false, (short)-21655);
                     continue;
                  }

                  if(3608 == opcode) {
                     AsciiFolder.removeIgnore(stringStack[--stringSp], -8860025);
                     continue;
                  }

                  if(3609 == opcode) {
                     String name = stringStack[--stringSp];
                     // Drops a 7-character prefix when the name starts with either string from
                     // DrawState.getPrefix. It then searches the friends and finally the local
                     // player's own name, comparing normalized forms without case, and pushes 1 on
                     // a match.
                     if(name.startsWith(DrawState.getPrefix(0, 1193817552)) || name.startsWith(DrawState.getPrefix(1, -336051156))) {
                        name = name.substring(7);
                     }

                     int[] stack = intStack;
                     // The result slot is reserved before the search and filled after it.
                     int slot = intSp++;
                     int found;
                     if(name != null) {
                        String normalized = TextNormalizer.normalize(name, BlockMeta.nameFormat, 1793079416);
                        int index = 0;
                        while(true) {
                           if(index >= client.friendCount * -602597113) {
                              // After the friends, the local player's own name counts as a match.
                              if(normalized.equalsIgnoreCase(TextNormalizer.normalize(PlayerHolder.localPlayer.name, BlockMeta.nameFormat, 1053034869))) {
                                 found = 1;
                                 break;
                              }

                              found = 0;
                              break;
                           }

                           if(normalized.equalsIgnoreCase(TextNormalizer.normalize(client.friends[index].name, BlockMeta.nameFormat, 1317358162))) {
                              found = 1;
                              break;
                           }

                           ++index;
                        }
                     } else {
                        found = 0;
                     }

                     stack[slot] = found != 0?1:0;
                     continue;
                  }

                  if(opcode == 3610) {
                     if(client.channelName != null) {
                        String[] strings = stringStack;
                        int slot = stringSp++;
                        CharSequence channelName = client.channelName;
                        // Encodes the channel name in base 37: letters add 1 to 26 without case,
                        // digits add 27 to 36, and any other character adds 0. For ab this gives 1
                        // × 37 + 2 = 39. The loop stops early once the value reaches the fixed
                        // limit.
                        long encoded = 0L;
                        int length = channelName.length();

                        for(int position = 0; position < length; ++position) {
                           encoded *= 37L;
                           char character = channelName.charAt(position);
                           if(character >= 'A' && character <= 'Z') {
                              encoded += (long)(character + 1 - 65);
                           } else if(character >= 'a' && character <= 'z') {
                              encoded += (long)(character + 1 - 97);
                           } else if(character >= '0' && character <= '9') {
                              encoded += (long)(27 + character - 48);
                           }

                           if(encoded >= 177917621779460413L) {
                              break;
                           }
                        }

                        // Trailing characters that added 0 are dropped by dividing out factors of
                        // 37: a_ encodes to 37 and becomes 1, the same as a.
                        while(0L == encoded % 37L && encoded != 0L) {
                           encoded /= 37L;
                        }

                        // CompressedBlob.decodeName turns the value back into text, so the name is
                        // shown in its encoded form; a null result becomes the empty string.
                        String decoded = CompressedBlob.decodeName(encoded);
                        if(decoded == null) {
                           decoded = "";
                        }

                        strings[slot] = decoded;
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(3612 == opcode) {
                     if(null != client.channelName) {
                        // Channel opcodes 3612 to 3615 answer only while client.channelName is set
                        // and the index is below the member count, and otherwise push 0 or the
                        // empty string.
                        intStack[intSp++] = ChannelState.memberCount * -1944237225;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(opcode == 3613) {
                     int index = intStack[--intSp];
                     if(client.channelName != null && index < -1944237225 * ChannelState.memberCount) {
                        stringStack[stringSp++] = ModelFactory.channelMembers[index].name;
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(opcode == 3614) {
                     int index = intStack[--intSp];
                     if(null != client.channelName && index < -1944237225 * ChannelState.memberCount) {
                        intStack[intSp++] = ModelFactory.channelMembers[index].world * -62683981;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(opcode == 3615) {
                     int index = intStack[--intSp];
                     if(client.channelName != null && index < ChannelState.memberCount * -1944237225) {
                        intStack[intSp++] = 128857305 * ModelFactory.channelMembers[index].rank;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(3616 == opcode) {
                     intStack[intSp++] = Definitions.channelRank;
                     continue;
                  }

                  if(opcode == 3617) {
                     String name = stringStack[--stringSp];
                     if(null == ModelFactory.channelMembers) {
                        continue;
                     }

                     // Packet 242 carries the name with a size byte from cstringSize. Nothing is
                     // sent while the channel member array is null, but the name has already been
                     // popped.
                     client.outBuffer.writeByte2(242, -1738766764);
                     client.outBuffer.writeByte(PacketBuffer.cstringSize(name), 2134021381);
                     client.outBuffer.writeStringChecked(name, (byte)20);
                     continue;
                  }

                  if(opcode == 3618) {
                     intStack[intSp++] = flagByte;
                     continue;
                  }

                  if(opcode == 3619) {
                     ClientUtil2.sendMessage(stringStack[--stringSp], -504244055);
                     continue;
                  }

                  if(3620 == opcode) {
                     ArchiveDecoder.refreshClientView((short)7680);
                     continue;
                  }

                  if(opcode == 3621) {
                     // The ignore count reads -1 while the friend list state is 0. Opcode 3622
                     // likewise needs a nonzero state and an index below the count.
                     if(0 == client.friendListState * -1730202077) {
                        intStack[intSp++] = -1;
                        continue;
                     }

                     intStack[intSp++] = client.ignoreCount * -1067814639;
                     continue;
                  }

                  if(opcode == 3622) {
                     int index = intStack[--intSp];
                     if(-1730202077 * client.friendListState != 0 && index < client.ignoreCount * -1067814639) {
                        stringStack[stringSp++] = client.ignores[index].name;
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(opcode == 3623) {
                     String name = stringStack[--stringSp];
                     if(name.startsWith(DrawState.getPrefix(0, 1899634210)) || name.startsWith(DrawState.getPrefix(1, -802198513))) {
                        name = name.substring(7);
                     }

                     // The same 7-character prefix strip as 3609 runs before
                     // SceneEntities.isInNameList checks the name.
                     intStack[intSp++] = SceneEntities.isInNameList(name, (byte)-105)?1:0;
                     continue;
                  }

                  if(opcode == 3624) {
                     int index = intStack[--intSp];
                     // Pushes 1 when the member at the index exists and its name equals the local
                     // player's name ignoring case.
                     if(ModelFactory.channelMembers != null && index < -1944237225 * ChannelState.memberCount && ModelFactory.channelMembers[index].name.equalsIgnoreCase(PlayerHolder.localPlayer.name)) {
                        intStack[intSp++] = 1;
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(3625 == opcode) {
                     // Same base-37 round trip as 3610, applied to the channel owner's name.
                     if(client.channelOwner != null) {
                        String[] strings = stringStack;
                        int slot = stringSp++;
                        CharSequence channelOwner = client.channelOwner;
                        long encoded = 0L;
                        int length = channelOwner.length();

                        for(int position = 0; position < length; ++position) {
                           encoded *= 37L;
                           char character = channelOwner.charAt(position);
                           if(character >= 'A' && character <= 'Z') {
                              encoded += (long)(1 + character - 65);
                           } else if(character >= 'a' && character <= 'z') {
                              encoded += (long)(1 + character - 97);
                           } else if(character >= '0' && character <= '9') {
                              encoded += (long)(27 + character - 48);
                           }

                           if(encoded >= 177917621779460413L) {
                              break;
                           }
                        }

                        while(encoded % 37L == 0L && encoded != 0L) {
                           encoded /= 37L;
                        }

                        String decoded = CompressedBlob.decodeName(encoded);
                        if(decoded == null) {
                           decoded = "";
                        }

                        strings[slot] = decoded;
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }
               } else if(opcode < 4100) {
                  // Binary arithmetic pops the right operand (top) and then the left (below it).
                  // Pushing 7 then 2 gives 9 for 4000, 5 for 4001, 14 for 4002, 3 for 4003 and 1
                  // for 4011. Results wrap on int overflow.
                  if(opcode == 4000) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[1 + intSp];
                     intStack[intSp++] = right + left;
                     continue;
                  }

                  if(opcode == 4001) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[intSp + 1];
                     intStack[intSp++] = left - right;
                     continue;
                  }

                  if(4002 == opcode) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[intSp + 1];
                     intStack[intSp++] = right * left;
                     continue;
                  }

                  if(opcode == 4003) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[1 + intSp];
                     // Division or remainder by zero throws ArithmeticException and ends the run
                     // through the report.
                     intStack[intSp++] = left / right;
                     continue;
                  }

                  if(4004 == opcode) {
                     int bound = intStack[--intSp];
                     // Pushes a random int from 0 up to but not including the bound; opcode 4005
                     // includes the bound itself.
                     intStack[intSp++] = (int)(Math.random() * (double)bound);
                     continue;
                  }

                  if(4005 == opcode) {
                     int bound = intStack[--intSp];
                     intStack[intSp++] = (int)(Math.random() * (double)(1 + bound));
                     continue;
                  }

                  if(4006 == opcode) {
                     intSp -= 5;
                     int startValue = intStack[intSp];
                     int endValue = intStack[1 + intSp];
                     int startPoint = intStack[intSp + 2];
                     int endPoint = intStack[3 + intSp];
                     int point = intStack[4 + intSp];
                     // Linear interpolation with integer division. Values 0 to 100 across points 0
                     // to 10 at point 5 give 0 + 100 × 5 / 10 = 50. Equal start and end points
                     // divide by zero and throw.
                     intStack[intSp++] = startValue + (endValue - startValue) * (point - startPoint) / (endPoint - startPoint);
                     continue;
                  }

                  if(4007 == opcode) {
                     intSp -= 2;
                     int value = intStack[intSp];
                     int percent = intStack[intSp + 1];
                     // Adds a percentage: value 200 with percent 15 gives 15 × 200 / 100 + 200 =
                     // 230, with the division rounding toward zero.
                     intStack[intSp++] = percent * value / 100 + value;
                     continue;
                  }

                  if(4008 == opcode) {
                     intSp -= 2;
                     int value = intStack[intSp];
                     int bit = intStack[1 + intSp];
                     // Sets one bit; 4009 clears it because -1 - (1 << bit) equals ~(1 << bit), so
                     // 7 with bit 1 becomes 5. Java uses only the low 5 bits of the shift count,
                     // so bit 33 acts as bit 1.
                     intStack[intSp++] = value | 1 << bit;
                     continue;
                  }

                  if(4009 == opcode) {
                     intSp -= 2;
                     int value = intStack[intSp];
                     int bit = intStack[intSp + 1];
                     intStack[intSp++] = value & -1 - (1 << bit);
                     continue;
                  }

                  if(opcode == 4010) {
                     intSp -= 2;
                     int value = intStack[intSp];
                     int bit = intStack[intSp + 1];
                     intStack[intSp++] = (value & 1 << bit) != 0?1:0;
                     continue;
                  }

                  if(4011 == opcode) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[1 + intSp];
                     intStack[intSp++] = left % right;
                     continue;
                  }

                  if(opcode == 4012) {
                     intSp -= 2;
                     int base = intStack[intSp];
                     int exponent = intStack[intSp + 1];
                     // A zero base gives 0 for any exponent, including 0 and negatives. Otherwise
                     // Math.pow is truncated toward zero, so 2 and 10 give 1024, and results
                     // beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                     if(base == 0) {
                        intStack[intSp++] = 0;
                        continue;
                     }

                     intStack[intSp++] = (int)Math.pow((double)base, (double)exponent);
                     continue;
                  }

                  if(opcode == 4013) {
                     intSp -= 2;
                     int base = intStack[intSp];
                     int root = intStack[intSp + 1];
                     // Integer root: 16 with root 2 gives 4. A zero base gives 0, and a root of 0
                     // gives Integer.MAX_VALUE rather than throwing. A negative base with an even
                     // root yields NaN, which the cast turns into 0.
                     if(base == 0) {
                        intStack[intSp++] = 0;
                        continue;
                     }

                     if(0 == root) {
                        intStack[intSp++] = Integer.MAX_VALUE;
                        continue;
                     }

                     intStack[intSp++] = (int)Math.pow((double)base, 1.0D / (double)root);
                     continue;
                  }

                  if(opcode == 4014) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[1 + intSp];
                     intStack[intSp++] = left & right;
                     continue;
                  }

                  if(4015 == opcode) {
                     intSp -= 2;
                     int left = intStack[intSp];
                     int right = intStack[1 + intSp];
                     intStack[intSp++] = left | right;
                     continue;
                  }
               } else if(opcode < 4200) {
                  if(4100 == opcode) {
                     // Pops the string and then the int, so the int is pushed first; the int is
                     // appended in decimal.
                     String text = stringStack[--stringSp];
                     int value = intStack[--intSp];
                     stringStack[stringSp++] = text + value;
                     continue;
                  }

                  if(4101 == opcode) {
                     stringSp -= 2;
                     String left = stringStack[stringSp];
                     String right = stringStack[1 + stringSp];
                     // String concatenation turns a null operand into the text null.
                     stringStack[stringSp++] = left + right;
                     continue;
                  }

                  if(opcode == 4102) {
                     String text = stringStack[--stringSp];
                     int value = intStack[--intSp];
                     stringStack[stringSp++] = text + NumericStrings.formatWithSign(value, true);
                     continue;
                  }

                  if(4103 == opcode) {
                     String text = stringStack[--stringSp];
                     // toLowerCase follows the default locale.
                     stringStack[stringSp++] = text.toLowerCase();
                     continue;
                  }

                  if(4104 == opcode) {
                     // The popped value counts days from a fixed base: it is shifted by a fixed
                     // offset and multiplied by 86400000 milliseconds per day. The result is
                     // formatted as day-Mon-year, with no zero padding on the day.
                     long millis = (11745L + intStack[--intSp]) * 86400000L;
                     calendar.setTime(new Date(millis));
                     int day = calendar.get(5);
                     int month = calendar.get(2);
                     int year = calendar.get(1);
                     stringStack[stringSp++] = day + "-" + MONTHS[month] + "-" + year;
                     continue;
                  }

                  if(opcode == 4105) {
                     stringSp -= 2;
                     String first = stringStack[stringSp];
                     String second = stringStack[stringSp + 1];
                     // Picks the second string when the local player's appearance is
                     // female, otherwise the first. It always pops both.
                     if(null != PlayerHolder.localPlayer.appearance && PlayerHolder.localPlayer.appearance.female) {
                        stringStack[stringSp++] = second;
                        continue;
                     }

                     stringStack[stringSp++] = first;
                     continue;
                  }

                  if(4106 == opcode) {
                     int value = intStack[--intSp];
                     // Pushes the popped int's decimal text, with a minus sign when negative.
                     stringStack[stringSp++] = Integer.toString(value);
                     continue;
                  }

                  if(opcode == 4107) {
                     stringSp -= 2;
                     int[] stack = intStack;
                     int slot = intSp++;
                     CharSequence first = stringStack[stringSp];
                     CharSequence second = stringStack[1 + stringSp];
                     // Compares two strings for sorting and pushes -1, 0 or 1 through
                     // NumericStrings.signOf. The first pass walks both strings a character at a
                     // time, folding each with stripDiacritic for the current worldMode language.
                     // Pairs equal without case are skipped, and the first other pair decides by
                     // TextUtil.charCode order.
                     int language = client.worldMode * -1434729973;
                     int firstLength = first.length();
                     int secondLength = second.length();
                     int firstIndex = 0;
                     int secondIndex = 0;
                     char firstPending = '\0';
                     char secondPending = '\0';
                     int result;
                     compare: while(true) {
                        // A nonzero pending character makes index minus pending smaller than the
                        // length, so a string with a held character never counts as exhausted.
                        // Once both are exhausted, ties are broken on the raw text: first by a
                        // case-insensitive difference, then by length, then by exact characters.
                        // So Abc and abc are not equal; they are ordered by the charCode of A and
                        // a.
                        if(firstIndex - firstPending >= firstLength && secondIndex - secondPending >= secondLength) {
                           int min = Math.min(firstLength, secondLength);

                           for(int position = 0; position < min; ++position) {
                              int otherPosition = position;
                              char firstChar = first.charAt(position);
                              char secondChar = second.charAt(otherPosition);
                              if(firstChar != secondChar && Character.toUpperCase(firstChar) != Character.toUpperCase(secondChar)) {
                                 char firstLower = Character.toLowerCase(firstChar);
                                 char secondLower = Character.toLowerCase(secondChar);
                                 if(secondLower != firstLower) {
                                    result = TextUtil.charCode(firstLower, language, (byte)-35) - TextUtil.charCode(secondLower, language, (byte)-33);
                                    break compare;
                                 }
                              }
                           }

                           int lengthDifference = firstLength - secondLength;
                           if(0 == lengthDifference) {
                              for(int position = 0; position < min; ++position) {
                                 char firstChar = first.charAt(position);
                                 char secondChar = second.charAt(position);
                                 if(firstChar != secondChar) {
                                    result = TextUtil.charCode(firstChar, language, (byte)-44) - TextUtil.charCode(secondChar, language, (byte)-20);
                                    break compare;
                                 }
                              }

                              result = 0;
                              break;
                           }

                           result = lengthDifference;
                           break;
                        }

                        // When only the first string runs out it sorts first (-1); when only the
                        // second runs out, the result is 1.
                        if(firstIndex - firstPending >= firstLength) {
                           result = -1;
                           break;
                        }

                        if(secondIndex - secondPending >= secondLength) {
                           result = 1;
                           break;
                        }

                        char firstChar;
                        if('\0' != firstPending) {
                           firstChar = firstPending;
                           int reset = 0;
                        } else {
                           firstChar = first.charAt(firstIndex++);
                        }

                        char secondChar;
                        if('\0' != secondPending) {
                           secondChar = secondPending;
                           int reset = 0;
                        } else {
                           secondChar = second.charAt(secondIndex++);
                        }

                        // foldLigature may produce a second character for the one just read; it is
                        // held as pending and consumed on the next pass before the index advances
                        // again.
                        firstPending = NumericStrings.foldLigature(firstChar, 2065591819);
                        secondPending = NumericStrings.foldLigature(secondChar, 1816060438);
                        char firstFolded = AsciiFolder.stripDiacritic(firstChar, language, 1845017829);
                        char secondFolded = AsciiFolder.stripDiacritic(secondChar, language, 1845017829);
                        if(firstFolded == secondFolded || Character.toUpperCase(firstFolded) == Character.toUpperCase(secondFolded)) {
                           continue;
                        }

                        char firstLower = Character.toLowerCase(firstFolded);
                        char secondLower = Character.toLowerCase(secondFolded);
                        if(secondLower != firstLower) {
                           result = TextUtil.charCode(firstLower, language, (byte)-18) - TextUtil.charCode(secondLower, language, (byte)-34);
                           break;
                        }
                     }

                     stack[slot] = NumericStrings.signOf(result);
                     continue;
                  }

                  if(opcode == 4108) {
                     String text = stringStack[--stringSp];
                     intSp -= 2;
                     int width = intStack[intSp];
                     int fontId = intStack[intSp + 1];
                     // Pops the text, then width and font id in push order. The font is read from
                     // Widget.modelStore, file fontId entry 0, and parsed into a new BitmapFont on
                     // every call, so this opcode and 4109 do the full load each time they run.
                     byte[] data = Widget.modelStore.readFile(fontId, 0, -1491944819);
                     BitmapFont textFont = new BitmapFont(data);
                     intStack[intSp++] = textFont.getLineCount(text, width);
                     continue;
                  }

                  if(opcode == 4109) {
                     String text = stringStack[--stringSp];
                     intSp -= 2;
                     int width = intStack[intSp];
                     int fontId = intStack[1 + intSp];
                     byte[] data = Widget.modelStore.readFile(fontId, 0, -1602509005);
                     BitmapFont textFont = new BitmapFont(data);
                     intStack[intSp++] = textFont.getLineWidth(text, width);
                     continue;
                  }

                  if(opcode == 4110) {
                     stringSp -= 2;
                     String first = stringStack[stringSp];
                     String second = stringStack[1 + stringSp];
                     // Pops two strings and then a flag: a flag of exactly 1 picks the first
                     // string pushed, and any other value picks the second.
                     if(intStack[--intSp] == 1) {
                        stringStack[stringSp++] = first;
                        continue;
                     }

                     stringStack[stringSp++] = second;
                     continue;
                  }

                  if(opcode == 4111) {
                     String text = stringStack[--stringSp];
                     stringStack[stringSp++] = TextFilter.format(text);
                     continue;
                  }

                  if(opcode == 4112) {
                     String text = stringStack[--stringSp];
                     int value = intStack[--intSp];
                     // The int is cast to char, keeping only its low 16 bits: 65 and 65601 both
                     // append A.
                     stringStack[stringSp++] = text + (char)value;
                     continue;
                  }

                  if(opcode == 4113) {
                     int value = intStack[--intSp];
                     // Opcodes 4113 to 4116 test the popped value as a char, so only its low 16
                     // bits count; each pushes 1 or 0.
                     intStack[intSp++] = GzipInflater.isCp1252Char((char)value, 1821621193)?1:0;
                     continue;
                  }

                  if(4114 == opcode) {
                     int value = intStack[--intSp];
                     intStack[intSp++] = NumericStrings.isAsciiLetter((char)value)?1:0;
                     continue;
                  }

                  if(4115 == opcode) {
                     int value = intStack[--intSp];
                     intStack[intSp++] = NumericStrings.isAsciiLetterB((char)value)?1:0;
                     continue;
                  }

                  if(4116 == opcode) {
                     int value = intStack[--intSp];
                     intStack[intSp++] = NumericStrings.isAsciiDigit((char)value)?1:0;
                     continue;
                  }

                  if(opcode == 4117) {
                     String text = stringStack[--stringSp];
                     if(null != text) {
                        // A null string counts as length 0 instead of throwing.
                        intStack[intSp++] = text.length();
                        continue;
                     }

                     intStack[intSp++] = 0;
                     continue;
                  }

                  if(4118 == opcode) {
                     String text = stringStack[--stringSp];
                     intSp -= 2;
                     int start = intStack[intSp];
                     int end = intStack[1 + intSp];
                     // Pops the text, then start and end in push order. Indexes outside the text,
                     // or start after end, throw StringIndexOutOfBoundsException and end the run.
                     stringStack[stringSp++] = text.substring(start, end);
                     continue;
                  }

                  if(opcode == 4119) {
                     String text = stringStack[--stringSp];
                     StringBuilder builder = new StringBuilder(text.length());
                     // Removes everything from each < to the next >, brackets included:
                     // <col=ff0000>Hi</col> becomes Hi. An unclosed < drops the rest of the text,
                     // and a lone > is dropped while later text is kept.
                     int insideTag = 0;

                     for(int position = 0; position < text.length(); ++position) {
                        char character = text.charAt(position);
                        if('<' == character) {
                           insideTag = 1;
                        } else if('>' == character) {
                           insideTag = 0;
                        } else if(insideTag == 0) {
                           builder.append(character);
                        }
                     }

                     stringStack[stringSp++] = builder.toString();
                     continue;
                  }

                  if(opcode == 4120) {
                     String text = stringStack[--stringSp];
                     int character = intStack[--intSp];
                     // Searches for the popped value as a character code and pushes its first
                     // index, or -1 when it is absent.
                     intStack[intSp++] = text.indexOf(character);
                     continue;
                  }
               } else if(opcode < 4300) {
                  if(4200 == opcode) {
                     int itemId = intStack[--intSp];
                     stringStack[stringSp++] = ItemDefinition.getItemDefinition(itemId, (byte)-17).name;
                     continue;
                  }

                  if(opcode == 4201) {
                     intSp -= 2;
                     int itemId = intStack[intSp];
                     int actionIndex = intStack[intSp + 1];
                     ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte)-43);
                     // The popped action index is one-based and must be 1 to 5. A missing entry
                     // gives the empty string; opcode 4202 does the same for inventory actions.
                     if(actionIndex >= 1 && actionIndex <= 5 && null != item.groundActions[actionIndex - 1]) {
                        stringStack[stringSp++] = item.groundActions[actionIndex - 1];
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(4202 == opcode) {
                     intSp -= 2;
                     int itemId = intStack[intSp];
                     int actionIndex = intStack[1 + intSp];
                     ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte)-87);
                     if(actionIndex >= 1 && actionIndex <= 5 && null != item.inventoryActions[actionIndex - 1]) {
                        stringStack[stringSp++] = item.inventoryActions[actionIndex - 1];
                        continue;
                     }

                     stringStack[stringSp++] = "";
                     continue;
                  }

                  if(4203 == opcode) {
                     int itemId = intStack[--intSp];
                     intStack[intSp++] = ItemDefinition.getItemDefinition(itemId, (byte)-84).price * -2059896279;
                     continue;
                  }

                  if(opcode == 4204) {
                     int itemId = intStack[--intSp];
                     // Pushes 1 only when the item's stackable value reads exactly 1.
                     intStack[intSp++] = ItemDefinition.getItemDefinition(itemId, (byte)-40).stackable * 840434203 == 1?1:0;
                     continue;
                  }

                  if(4205 == opcode) {
                     int itemId = intStack[--intSp];
                     ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte)-23);
                     // When the item has no note template but links to an id of 0 or more, the
                     // linked id is pushed; otherwise the item's own id is pushed unchanged.
                     if(-1 == item.noteTemplate * 1098060983 && -999591157 * item.noteLinkId >= 0) {
                        intStack[intSp++] = -999591157 * item.noteLinkId;
                        continue;
                     }

                     intStack[intSp++] = itemId;
                     continue;
                  }

                  if(4206 == opcode) {
                     int itemId = intStack[--intSp];
                     ItemDefinition item = ItemDefinition.getItemDefinition(itemId, (byte)-42);
                     // The reverse case: with both a template and a link set, the value derived
                     // from noteLinkId is pushed, else the item's own id.
                     if(1098060983 * item.noteTemplate >= 0 && 1510922675 * item.noteLinkId >= 0) {
                        intStack[intSp++] = 1229075744 * item.noteLinkId;
                        continue;
                     }

                     intStack[intSp++] = itemId;
                     continue;
                  }

                  if(opcode == 4207) {
                     int itemId = intStack[--intSp];
                     intStack[intSp++] = ItemDefinition.getItemDefinition(itemId, (byte)-100).members?1:0;
                     continue;
                  }
               } else if(opcode < 5100) {
                  if(opcode == 5000) {
                     intStack[intSp++] = client.publicChatMode * 1221472669;
                     continue;
                  }

                  if(opcode == 5001) {
                     intSp -= 3;
                     // Pops public mode, mode id and trade mode in push order. The mode id is
                     // matched against each PlayMode's ordinal, and no match stores PlayMode.NONE,
                     // so CacheState.mode is never null when packet 173 reads its ordinal.
                     client.publicChatMode = 1201986741 * intStack[intSp];
                     int modeId = intStack[intSp + 1];
                     PlayMode[] modes = PlayMode.values();
                     int index = 0;
                     PlayMode selected;
                     while(true) {
                        if(index >= modes.length) {
                           selected = null;
                           break;
                        }

                        PlayMode mode = modes[index];
                        if(modeId == -798015421 * mode.ordinal) {
                           selected = mode;
                           break;
                        }

                        ++index;
                     }

                     CacheState.mode = selected;
                     if(CacheState.mode == null) {
                        CacheState.mode = PlayMode.NONE;
                     }

                     client.tradeChatMode = intStack[intSp + 2] * -1861402003;
                     client.outBuffer.writeByte2(173, -1738766764);
                     client.outBuffer.writeByte(client.publicChatMode * 1221472669, 2137506362);
                     client.outBuffer.writeByte(CacheState.mode.ordinal * -798015421, 2138586192);
                     client.outBuffer.writeByte(client.tradeChatMode * 534845285, 2119701838);
                     continue;
                  }

                  if(5002 == opcode) {
                     String name = stringStack[--stringSp];
                     intSp -= 2;
                     int first = intStack[intSp];
                     int second = intStack[1 + intSp];
                     // Packet 243 carries a size byte of the name's cstringSize plus 2, matching
                     // the two single bytes written after the name: the first value minus 1 and
                     // the second value.
                     client.outBuffer.writeByte2(243, -1738766764);
                     client.outBuffer.writeByte(PacketBuffer.cstringSize(name) + 2, 2131714668);
                     client.outBuffer.writeStringChecked(name, (byte)99);
                     client.outBuffer.writeByte(first - 1, 2131903535);
                     client.outBuffer.writeByte(second, 2147185476);
                     continue;
                  }

                  if(5003 == opcode) {
                     int index = intStack[--intSp];
                     String text = null;
                     // Chat history lookups accept indexes below 100. A missing line gives the
                     // empty string here and -1 for 5004's type.
                     if(index < 100) {
                        text = client.chatTexts[index];
                     }

                     if(text == null) {
                        text = "";
                     }

                     stringStack[stringSp++] = text;
                     continue;
                  }

                  if(opcode == 5004) {
                     int index = intStack[--intSp];
                     int type = -1;
                     if(index < 100 && client.chatTexts[index] != null) {
                        type = client.chatTypes[index];
                     }

                     intStack[intSp++] = type;
                     continue;
                  }

                  if(5005 == opcode) {
                     // Pushes -1 until 5001 has stored a mode.
                     if(null == CacheState.mode) {
                        intStack[intSp++] = -1;
                        continue;
                     }

                     intStack[intSp++] = -798015421 * CacheState.mode.ordinal;
                     continue;
                  }

                  if(5008 == opcode) {
                     String message = stringStack[--stringSp];
                     // Messages starting with :: go to ErrorWrapper2.handleDebugCommand and are
                     // never sent to the server.
                     if(message.startsWith("::")) {
                        ErrorWrapper2.handleDebugCommand(message, 749284625);
                        continue;
                     }

                     String lower = message.toLowerCase();
                     int colour = 0;
                     // Prefixes are matched on the lowercased copy but cut from the original, so
                     // the rest of the message keeps its case. Twelve standard prefixes map to
                     // colours 0 to 11. The alternative set is tried only when worldMode is
                     // nonzero and no standard prefix matched, and no prefix leaves colour 0.
                     if(lower.startsWith(Constants2.colourPrefix0)) {
                        colour = 0;
                        message = message.substring(Constants2.colourPrefix0.length());
                     } else if(lower.startsWith(Constants2.colourPrefix1)) {
                        colour = 1;
                        message = message.substring(Constants2.colourPrefix1.length());
                     } else if(lower.startsWith(Constants2.colourPrefix2)) {
                        colour = 2;
                        message = message.substring(Constants2.colourPrefix2.length());
                     } else if(lower.startsWith(Constants2.colourPrefix3)) {
                        colour = 3;
                        message = message.substring(Constants2.colourPrefix3.length());
                     } else if(lower.startsWith(Constants2.colourPrefix4)) {
                        colour = 4;
                        message = message.substring(Constants2.colourPrefix4.length());
                     } else if(lower.startsWith(Constants2.colourPrefix5)) {
                        colour = 5;
                        message = message.substring(Constants2.colourPrefix5.length());
                     } else if(lower.startsWith(Constants2.colourPrefix6)) {
                        colour = 6;
                        message = message.substring(Constants2.colourPrefix6.length());
                     } else if(lower.startsWith(Constants2.colourPrefix7)) {
                        colour = 7;
                        message = message.substring(Constants2.colourPrefix7.length());
                     } else if(lower.startsWith(Constants2.colourPrefix8)) {
                        colour = 8;
                        message = message.substring(Constants2.colourPrefix8.length());
                     } else if(lower.startsWith(Constants2.colourPrefix9)) {
                        colour = 9;
                        message = message.substring(Constants2.colourPrefix9.length());
                     } else if(lower.startsWith(Constants2.colourPrefix10)) {
                        colour = 10;
                        message = message.substring(Constants2.colourPrefix10.length());
                     } else if(lower.startsWith(Constants2.colourPrefix11)) {
                        colour = 11;
                        message = message.substring(Constants2.colourPrefix11.length());
                     } else if(client.worldMode * -1434729973 != 0) {
                        if(lower.startsWith(Constants2.altColourPrefix0)) {
                           colour = 0;
                           message = message.substring(Constants2.altColourPrefix0.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix1)) {
                           colour = 1;
                           message = message.substring(Constants2.altColourPrefix1.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix2)) {
                           colour = 2;
                           message = message.substring(Constants2.altColourPrefix2.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix3)) {
                           colour = 3;
                           message = message.substring(Constants2.altColourPrefix3.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix4)) {
                           colour = 4;
                           message = message.substring(Constants2.altColourPrefix4.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix5)) {
                           colour = 5;
                           message = message.substring(Constants2.altColourPrefix5.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix6)) {
                           colour = 6;
                           message = message.substring(Constants2.altColourPrefix6.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix7)) {
                           colour = 7;
                           message = message.substring(Constants2.altColourPrefix7.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix8)) {
                           colour = 8;
                           message = message.substring(Constants2.altColourPrefix8.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix9)) {
                           colour = 9;
                           message = message.substring(Constants2.altColourPrefix9.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix10)) {
                           colour = 10;
                           message = message.substring(Constants2.altColourPrefix10.length());
                        } else if(lower.startsWith(Constants2.altColourPrefix11)) {
                           colour = 11;
                           message = message.substring(Constants2.altColourPrefix11.length());
                        }
                     }

                     String lowerRest = message.toLowerCase();
                     int effect = 0;
                     // Effect prefixes are checked after the colour prefix is removed, so a
                     // message with both must put the colour first. Five prefixes map to effects 1
                     // to 5, the alternatives again apply only for a nonzero worldMode, and no
                     // prefix leaves effect 0.
                     if(lowerRest.startsWith(Constants2.effectPrefix1)) {
                        effect = 1;
                        message = message.substring(Constants2.effectPrefix1.length());
                     } else if(lowerRest.startsWith(Constants2.effectPrefix2)) {
                        effect = 2;
                        message = message.substring(Constants2.effectPrefix2.length());
                     } else if(lowerRest.startsWith(Constants2.effectPrefix3)) {
                        effect = 3;
                        message = message.substring(Constants2.effectPrefix3.length());
                     } else if(lowerRest.startsWith(Constants2.effectPrefix4)) {
                        effect = 4;
                        message = message.substring(Constants2.effectPrefix4.length());
                     } else if(lowerRest.startsWith(Constants2.effectPrefix5)) {
                        effect = 5;
                        message = message.substring(Constants2.effectPrefix5.length());
                     } else if(-1434729973 * client.worldMode != 0) {
                        if(lowerRest.startsWith(Constants2.altEffectPrefix1)) {
                           effect = 1;
                           message = message.substring(Constants2.altEffectPrefix1.length());
                        } else if(lowerRest.startsWith(Constants2.altEffectPrefix2)) {
                           effect = 2;
                           message = message.substring(Constants2.altEffectPrefix2.length());
                        } else if(lowerRest.startsWith(Constants2.altEffectPrefix3)) {
                           effect = 3;
                           message = message.substring(Constants2.altEffectPrefix3.length());
                        } else if(lowerRest.startsWith(Constants2.altEffectPrefix4)) {
                           effect = 4;
                           message = message.substring(Constants2.altEffectPrefix4.length());
                        } else if(lowerRest.startsWith(Constants2.altEffectPrefix5)) {
                           effect = 5;
                           message = message.substring(Constants2.altEffectPrefix5.length());
                        }
                     }

                     // Packet 73 begins with a size byte of 0, and start marks where the payload
                     // begins. The real size is only known once the text is encoded, so position -
                     // start is handed to writeByteBackward after colour, effect and text are all
                     // written.
                     client.outBuffer.writeByte2(73, -1738766764);
                     client.outBuffer.writeByte(0, 2139926189);
                     int start = client.outBuffer.position;
                     client.outBuffer.writeByte(colour, 2120311670);
                     client.outBuffer.writeByte(effect, 2143594962);
                     PacketBuffer buffer = client.outBuffer;
                     int textStart = buffer.position;
                     // The text is converted with encodeCp1252 and its length written with
                     // writeVarShortSmart. The bytes are then passed through
                     // LogSink.target.encodeChecked straight into the buffer, and the returned
                     // count advances position.
                     byte[] encoded = ArchiveDecoder.encodeCp1252(message, (byte)35);
                     buffer.writeVarShortSmart(encoded.length, 2042662144);
                     buffer.position += LogSink.target.encodeChecked(encoded, 0, encoded.length, buffer.buffer, buffer.position, (byte)-60);
                     client.outBuffer.writeByteBackward(client.outBuffer.position - start, -791539799);
                     continue;
                  }

                  if(5009 == opcode) {
                     stringSp -= 2;
                     String name = stringStack[stringSp];
                     String message = stringStack[1 + stringSp];
                     // Pops name and message in push order. Packet 10 uses the same pattern with a
                     // two-byte size: a 0 placeholder, the name and encoded message, then
                     // writeShortBackward with the payload length.
                     client.outBuffer.writeByte2(10, -1738766764);
                     client.outBuffer.writeShort(0, 286371720);
                     int start = client.outBuffer.position;
                     client.outBuffer.writeStringChecked(name, (byte)123);
                     PacketBuffer buffer = client.outBuffer;
                     int textStart = buffer.position;
                     byte[] encoded = ArchiveDecoder.encodeCp1252(message, (byte)56);
                     buffer.writeVarShortSmart(encoded.length, 1840747899);
                     buffer.position += LogSink.target.encodeChecked(encoded, 0, encoded.length, buffer.buffer, buffer.position, (byte)47);
                     client.outBuffer.writeShortBackward(client.outBuffer.position - start, -12267026);
                     continue;
                  }

                  if(5010 == opcode) {
                     int index = intStack[--intSp];
                     String text = null;
                     if(index < 100) {
                        // Opcodes 5010 and 5011 read chat names and prefixes with the same
                        // below-100 rule, giving the empty string when missing.
                        text = client.chatNames[index];
                     }

                     if(text == null) {
                        text = "";
                     }

                     stringStack[stringSp++] = text;
                     continue;
                  }

                  if(opcode == 5011) {
                     int index = intStack[--intSp];
                     String text = null;
                     if(index < 100) {
                        text = client.chatPrefixes[index];
                     }

                     if(null == text) {
                        text = "";
                     }

                     stringStack[stringSp++] = text;
                     continue;
                  }

                  if(5012 == opcode) {
                     String name;
                     // A missing local player or name gives the empty string.
                     if(PlayerHolder.localPlayer != null && null != PlayerHolder.localPlayer.name) {
                        name = PlayerHolder.localPlayer.name;
                     } else {
                        name = "";
                     }

                     stringStack[stringSp++] = name;
                     continue;
                  }

                  if(opcode == 5013) {
                     intStack[intSp++] = 534845285 * client.tradeChatMode;
                     continue;
                  }

                  if(opcode == 5017) {
                     intStack[intSp++] = -572267619 * client.chatLineCount;
                     continue;
                  }
               }
            }

            // Reached only by an opcode that no handler in its range matched.
            throw new IllegalStateException();
         }
      } catch(Exception exception) {
         // Builds the error report: the failing script, then each caller from innermost to
         // outermost, then the last opcode fetched. The report goes through ErrorWrapper2 and the run
         // ends without rethrowing.
         StringBuilder builder = new StringBuilder(30);
         builder.append("").append(script.name).append(" ");

         for(int depth = callDepth * -1195646883 - 1; depth >= 0; --depth) {
            builder.append("").append(callStack[depth].script.name).append(" ");
         }

         // opcode holds the last opcode fetched. A 2xxx widget opcode has already been reduced by
         // 1000 at this point, so a failing 2003 is reported as 1003.
         builder.append("").append(opcode);
         ErrorWrapper2.reportErrorStack(builder.toString(), exception);
         return;
      }
   }

   /**
    * Construction always ends by throwing an Error, which the RuntimeException handler does not
    * catch, so no instance can be created.
    */
   ScriptInterpreter() throws Throwable {
      try {
         throw new Error();
      } catch(RuntimeException exception) {
         throw ErrorWrapper2.wrap(exception, new StringBuilder().append("e.<init>(").append(')').toString());
      }
   }

   /**
    * Builds a SpriteBuffer from entry 0 of the shared sprite arrays: full size, the two offsets,
    * clip size, the palette and the pixel indices. All of these are read before
    * Bzip2Decompressor.clearCaches runs. A RuntimeException is rewrapped with a tag naming the
    * method.
    */
   public static SpriteBuffer createSpriteBuffer(byte guard) {
      try {
         SpriteBuffer sprite = new SpriteBuffer();
         sprite.fullWidth = 730432515 * ArchiveDecoder.baseIndex;
         sprite.fullHeight = -660434287 * FileInfo.maxHeight;
         sprite.offsetY = ArchiveDecoder.offsetX[0];
         sprite.offsetX = FlagTable.xOffsets[0];
         sprite.clipWidth = ArchiveDecoder.widths[0];
         sprite.clipHeight = BlockMeta.heights[0];
         sprite.palette = BlockMeta.palette;
         sprite.pixels = ModelFactory.pixelIndices[0];
         Bzip2Decompressor.clearCaches((byte)-40);
         return sprite;
      } catch(RuntimeException exception) {
         throw ErrorWrapper2.wrap(exception, new StringBuilder().append("e.j(").append(')').toString());
      }
   }

   /**
    * Carries out the menu option at menuIndex. The action codes are checked as a run of separate
    * ifs, and the tail after them clears any item or spell selection and flashes the last clicked
    * widget. Actions 25 and 38 return before that tail. Most branches return or throw
    * IllegalStateException when guard is 103 or less, so an action only runs with a guard above
    * 103.
    */
   static final void handleAction(int menuIndex, byte guard) {
      try {
         // A negative index is a no-click and returns at once.
         if(menuIndex < 0) {
            if(guard <= 103) {
               return;
            }
            return;
         }

         // The four menu arrays are parallel, so every value for the option comes from the same
         // index.
         int arg1 = client.menuArgs1[menuIndex];
         int arg2 = client.menuArgs2[menuIndex];
         int action = client.menuOpcodes[menuIndex];
         int id = client.menuIds[menuIndex];
         // Codes of 2000 and above are handled as the code minus 2000, so 2021 runs the action 21
         // branch.
         if(action >= 2000) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            action -= 2000;
         }

         if(21 == action) {
            if(guard <= 103) {
               return;
            }

            // When the first walkTo returns false, it is repeated with two of its trailing zero
            // arguments set to 1. The packet is sent whichever call succeeds.
            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 1277193387)) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 1920015846);
            }

            // Records the last click position, sets clickState to a fixed value and restarts
            // clickCycle at 0; the same four assignments follow each walk in this method.
            client.clickX = 1970241045 * Cursor.lastClickX;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            // Coordinates are sent as world tiles, the menu's local tile plus the region base, for
            // example local 10 with base 3200 sent as 3210.
            client.outBuffer.writeByte2(63, -1738766764);
            client.outBuffer.writeShortOffsetReversed(arg2 + -1567957809 * LocalItem.baseY, (byte)-67);
            client.outBuffer.writeShortLE(id, (byte)11);
            client.outBuffer.writeShort(Actor2.baseX * 670470189 + arg1, 286371720);
         }

         if(action == 24) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Widget definition = Widget.getDefinition(arg2);
            int sendClick = 1;
            // A widget with a positive content type is handled locally, and sendClick then follows
            // the handled flag. One with no content type keeps sendClick at 1 and only sends the
            // click.
            if(definition.contentType * 1738095913 > 0) {
               int contentType = definition.contentType * 1738095913;
               int handled;
               if(contentType == 205) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  client.buttonState = 1325348890;
                  handled = 1;
               } else {
                  if(contentType >= 300) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     if(contentType <= 313) {
                        if(guard <= 103) {
                           throw new IllegalStateException();
                        }

                        // Content types 300 to 313 come in pairs per body part: the part is (type
                        // - 300) / 2 and an odd type steps forward. 305 steps part 2 forward and
                        // 304 steps it backward.
                        int part = (contentType - 300) / 2;
                        int direction = contentType & 1;
                        PlayerAppearance editor = client.appearance;
                        boolean forward;
                        if(1 == direction) {
                           if(guard <= 103) {
                              throw new IllegalStateException();
                           }

                           forward = true;
                        } else {
                           forward = false;
                        }

                        editor.shiftSlot(part, forward, -427429369);
                     }
                  }

                  if(contentType >= 314) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     if(contentType <= 323) {
                        if(guard <= 103) {
                           throw new IllegalStateException();
                        }

                        // The same pairing from 314 to 323 cycles a style: 317 is part 1 forward
                        // and 316 is part 1 backward.
                        int part = (contentType - 314) / 2;
                        int direction = contentType & 1;
                        PlayerAppearance editor = client.appearance;
                        boolean forward;
                        if(direction == 1) {
                           if(guard <= 103) {
                              return;
                           }

                           forward = true;
                        } else {
                           forward = false;
                        }

                        editor.cycleStyle(part, forward, (byte)2);
                     }
                  }

                  if(contentType == 324) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     // Types 324 and 325 set the editor's gender, false and true. Like 300 to 323
                     // they leave handled at 0, so no click packet follows.
                     client.appearance.updateGender(false, -1194590752);
                  }

                  if(contentType == 325) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     client.appearance.updateGender(true, -1693534899);
                  }

                  if(326 == contentType) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     // Type 326 sends the whole appearance in packet 130 and counts as handled, so
                     // packet 174 is also sent.
                     client.outBuffer.writeByte2(130, -1738766764);
                     client.appearance.writeParts(client.outBuffer, (byte)12);
                     handled = 1;
                  } else {
                     handled = 0;
                  }
               }

               sendClick = handled;
            }

            if(sendClick != 0) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               client.outBuffer.writeByte2(174, -1738766764);
               client.outBuffer.writeIntBE(arg2, -48704533);
            }
         }

         if(action == 15) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Player actions walk to the target's first path tile and send only when
            // client.players has an entry at that id; an empty slot does nothing.
            Actor2 player = client.players[id];
            if(player != null) {
               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 901993844);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(115, -1738766764);
               client.outBuffer.writeShortOffset(id, (byte)97);
               client.outBuffer.writeIntBE(-63466093 * ModelCache.spellWidgetId, 1249612481);
               client.outBuffer.writeShortOffset(client.spellChildId * -1564458617, (byte)29);
            }
         }

         if(action == 37) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Widget actions send the packet and then set clickFlash to 0, lastClicked to the
            // widget and clickSlot to the slot. The tail of this method uses these three to flash
            // and redraw that widget.
            client.outBuffer.writeByte2(67, -1738766764);
            client.outBuffer.writeShort(id, 286371720);
            client.outBuffer.writeInt(arg2, -1807632274);
            client.outBuffer.writeShortOffset(arg1, (byte)-36);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(action == 30) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Only one such click is sent at a time. While a clicked definition is stored, later
            // clicks of this kind are ignored; it shows "Please wait..." until the server opens or
            // closes an interface (client.handlePacket clears both).
            if(client.clickedDefinition == null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               client.outBuffer.writeByte2(40, -1738766764);
               client.outBuffer.writeShortOffsetReversed(arg1, (byte)-26);
               client.outBuffer.writeIntBE(arg2, 2050857389);
               client.clickedDefinition = Widget.getChildDefinition(arg2, arg1);
               client.pleaseWaitWidget = client.clickedDefinition;
               WidgetRedraw.invalidate(client.clickedDefinition, (byte)109);
            }
         }

         if(action == 35) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.outBuffer.writeByte2(1, -1738766764);
            client.outBuffer.writeShortOffsetReversed(id, (byte)-100);
            client.outBuffer.writeIntMixedB(arg2, (byte)79);
            client.outBuffer.writeShortLE(arg1, (byte)-41);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(action == 14) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Item on player: along with the player id it sends the selected item id, its slot and
            // selectedItemWidget, all stored earlier by action 38.
            Actor2 player = client.players[id];
            if(null != player) {
               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 1072579090);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(84, -1738766764);
               client.outBuffer.writeShortOffsetReversed(id, (byte)-37);
               client.outBuffer.writeShortLE(PlayerRef.selectedItemId * -1403996773, (byte)-6);
               client.outBuffer.writeShortLE(1460982717 * Landscape.selectedItemSlot, (byte)-65);
               client.outBuffer.writeInt(1526946437 * selectedItemWidget, 1497483703);
            }
         }

         if(action == 23) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Marks the clicked tile on the current plane; nothing is sent.
            GameState.SceneQuery.markTile(-550317133 * SceneState.currentPlane, arg1, arg2);
         }

         if(action == 5) {
            // Object actions walk next to the object and then send its world tile. id >> 14 &
            // 0x7fff takes a 15-bit field from the packed id, so an id of (1234 << 14) | 5 yields
            // 1234.
            SceneQuery.walkToObject(arg1, arg2, id, 1870770430);
            client.outBuffer.writeByte2(118, -1738766764);
            client.outBuffer.writeShortOffset(id >> 14 & 0x7fff, (byte)-31);
            client.outBuffer.writeShortLE(arg1 + Actor2.baseX * 670470189, (byte)-81);
            client.outBuffer.writeShortOffsetReversed(arg2 + -1567957809 * LocalItem.baseY, (byte)-125);
         }

         if(25 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Selects a spell from a widget. A null widget does nothing, and this branch then
            // returns before the shared tail.
            Widget definition = Widget.getChildDefinition(arg2, arg1);
            if(null != definition) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               // If another spell is already selected, its seventh hook runs through runScript
               // before the selection is cleared and redrawn.
               if(client.spellSelected) {
                  Widget spell = Widget.getChildDefinition(ModelCache.spellWidgetId * -63466093, -1564458617 * client.spellChildId);
                  if(null != spell) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     if(null != spell.seventhHookParams) {
                        ClientUtil2 event = new ClientUtil2();
                        event.source = spell;
                        event.args = spell.seventhHookParams;
                        runScript(event);
                     }
                  }

                  client.spellSelected = false;
                  WidgetRedraw.invalidate(spell, (byte)80);
               }

               // The spell's target mask is the same 6-bit flag field that opcode 1800 reads.
               ModelFactory.selectSpell(arg2, arg1, WidgetSettings.getFlags(definition, 1172106956) >> 11 & 0x3f, -1238128780);
               client.itemSelectionState = 0;
               client.selectedSpellAction = BlockMeta.getTargetVerb(definition, (byte)-124);
               if(null == client.selectedSpellAction) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  client.selectedSpellAction = "Null";
               }

               // New-format widgets name the spell by caption; others wrap defaultCategory in
               // colour tags.
               if(definition.isNewFormat) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  client.selectedSpellName = definition.caption + GameScreen.formatColorTag(16777215, -1046031464);
               } else {
                  client.selectedSpellName = GameScreen.formatColorTag(65280, -1046031464) + definition.defaultCategory + GameScreen.formatColorTag(16777215, -1046031464);
               }
            }

            return;
         }

         if(action == 16) {
            // Item on ground item: walks to the tile and sends the tile, the ground item id and
            // the selected item's widget, slot and id.
            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 24537850)) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 273001060);
            }

            client.clickX = 1970241045 * Cursor.lastClickX;
            client.clickY = -178999375 * Cursor.lastClickY;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(161, -1738766764);
            client.outBuffer.writeIntMixed(selectedItemWidget * 1526946437, 2132711050);
            client.outBuffer.writeShortLE(LocalItem.baseY * -1567957809 + arg2, (byte)17);
            client.outBuffer.writeShortOffset(id, (byte)6);
            client.outBuffer.writeShortOffset(Landscape.selectedItemSlot * 1460982717, (byte)-46);
            client.outBuffer.writeShortOffset(PlayerRef.selectedItemId * -1403996773, (byte)-41);
            client.outBuffer.writeShortOffsetReversed(arg1 + Actor2.baseX * 670470189, (byte)-24);
         }

         if(action == 51) {
            if(guard <= 103) {
               return;
            }

            Actor2 player = client.players[id];
            if(null != player) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 147598361);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(76, -1738766764);
               client.outBuffer.writeShortOffset(id, (byte)-59);
            }
         }

         if(action == 11) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(null != npc) {
               if(guard <= 103) {
                  return;
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 306374512);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(2, -1738766764);
               client.outBuffer.writeShortOffsetReversed(id, (byte)-55);
            }
         }

         if(action == 4) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            SceneQuery.walkToObject(arg1, arg2, id, 1740865829);
            client.outBuffer.writeByte2(158, -1738766764);
            client.outBuffer.writeShort(arg2 + -1567957809 * LocalItem.baseY, 286371720);
            client.outBuffer.writeShortLE(Actor2.baseX * 670470189 + arg1, (byte)-97);
            client.outBuffer.writeShortOffsetReversed(id >> 14 & 0x7fff, (byte)-41);
         }

         if(action == 29) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Sends the click as packet 174 and then, for a widget whose first vertex group starts
            // with 5, copies keyValues[0] into the variable named by the group's second entry.
            // Only a value that differs is written and passed to VarpHandler.onVarpChanged.
            client.outBuffer.writeByte2(174, -1738766764);
            client.outBuffer.writeIntBE(arg2, 1461502796);
            Widget definition = Widget.getDefinition(arg2);
            if(null != definition.vertexGroups) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               if(definition.vertexGroups[0][0] == 5) {
                  int varIndex = definition.vertexGroups[0][1];
                  if(definition.keyValues[0] != PackedBits.dataWords[varIndex]) {
                     if(guard <= 103) {
                        return;
                     }

                     PackedBits.dataWords[varIndex] = definition.keyValues[0];
                     VarpHandler.onVarpChanged(varIndex, 1138210865);
                  }
               }
            }
         }

         if(action == 39) {
            if(guard <= 103) {
               return;
            }

            client.outBuffer.writeByte2(148, -1738766764);
            client.outBuffer.writeIntMixed(arg2, 2137684678);
            client.outBuffer.writeShortLE(id, (byte)45);
            client.outBuffer.writeShortLE(arg1, (byte)29);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(8 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(npc != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 1652221578);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(163, -1738766764);
               client.outBuffer.writeShortOffsetReversed(id, (byte)-83);
               client.outBuffer.writeInt(-63466093 * ModelCache.spellWidgetId, -1526089180);
               client.outBuffer.writeShortLE(-1564458617 * client.spellChildId, (byte)19);
            }
         }

         if(action == 50) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Actor2 player = client.players[id];
            if(player != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 940478225);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(94, -1738766764);
               client.outBuffer.writeShort(id, 286371720);
            }
         }

         if(3 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Unlike action 2, the packet is sent whatever walkToObject returns.
            SceneQuery.walkToObject(arg1, arg2, id, 1904260250);
            client.outBuffer.writeByte2(49, -1738766764);
            client.outBuffer.writeShortOffsetReversed(670470189 * Actor2.baseX + arg1, (byte)-128);
            client.outBuffer.writeShort(-1567957809 * LocalItem.baseY + arg2, 286371720);
            client.outBuffer.writeShort(id >> 14 & 0x7fff, 286371720);
         }

         if(45 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Actor2 player = client.players[id];
            if(null != player) {
               if(guard <= 103) {
                  return;
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 651852021);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(159, -1738766764);
               client.outBuffer.writeShortLE(id, (byte)-20);
            }
         }

         if(action == 44) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Actor2 player = client.players[id];
            if(null != player) {
               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 709477135);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(215, -1738766764);
               client.outBuffer.writeShortOffset(id, (byte)-4);
            }
         }

         if(9 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(null != npc) {
               if(guard <= 103) {
                  return;
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 1210274070);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(13, -1738766764);
               client.outBuffer.writeShortLE(id, (byte)-25);
            }
         }

         if(38 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Selects an inventory item for use-with. A spell still selected has its seventh hook
            // run and is cleared first, since only one selection is kept.
            if(!client.spellSelected) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }
            } else {
               Widget spell = Widget.getChildDefinition(-63466093 * ModelCache.spellWidgetId, client.spellChildId * -1564458617);
               if(null != spell) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  if(null != spell.seventhHookParams) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     ClientUtil2 event = new ClientUtil2();
                     event.source = spell;
                     event.args = spell.seventhHookParams;
                     runScript(event);
                  }
               }

               client.spellSelected = false;
               WidgetRedraw.invalidate(spell, (byte)68);
            }

            Widget definition = Widget.getDefinition(arg2);
            // Stores the slot, widget and item id that the item-on-target actions send later, and
            // redraws the widget.
            client.itemSelectionState = 223230627;
            Landscape.selectedItemSlot = arg1 * -1114734699;
            MapLoader.loadState = Landscape.selectedItemSlot;
            selectedItemWidget = arg2 * -752316851;
            PlayerRef.selectedItemId = id * -133257069;
            WidgetRedraw.invalidate(definition, (byte)67);
            client.selectedItemName = GameScreen.formatColorTag(16748608, -1046031464) + ItemDefinition.getItemDefinition(id, (byte)-29).name + GameScreen.formatColorTag(16777215, -1046031464);
            if(client.selectedItemName == null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               client.selectedItemName = "null";
            }

            // Returns before the shared tail, which would otherwise clear the item selection just
            // made because itemSelectionState is now nonzero.
            return;
         }

         if(action == 40) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.outBuffer.writeByte2(71, -1738766764);
            client.outBuffer.writeIntMixed(arg2, 1919495265);
            client.outBuffer.writeShortOffset(id, (byte)96);
            client.outBuffer.writeShortOffset(arg1, (byte)-82);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(action == 10) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(npc != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 1409210683);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(145, -1738766764);
               client.outBuffer.writeShortOffsetReversed(id, (byte)-104);
            }
         }

         if(action == 28) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Toggles the variable named by the widget's first vertex group: 0 becomes 1 and 1
            // becomes 0, while any other value v becomes 1 - v, so 3 becomes -2.
            client.outBuffer.writeByte2(174, -1738766764);
            client.outBuffer.writeIntBE(arg2, 262385981);
            Widget definition = Widget.getDefinition(arg2);
            if(definition.vertexGroups != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               if(definition.vertexGroups[0][0] == 5) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  int varIndex = definition.vertexGroups[0][1];
                  PackedBits.dataWords[varIndex] = 1 - PackedBits.dataWords[varIndex];
                  VarpHandler.onVarpChanged(varIndex, -10555627);
               }
            }
         }

         if(17 == action) {
            // Spell on ground item: the walk retry has no guard test, and the packet carries the
            // spell widget and child with the tile and id.
            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 865196160)) {
               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 1836429924);
            }

            client.clickX = 1970241045 * Cursor.lastClickX;
            client.clickY = -178999375 * Cursor.lastClickY;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(207, -1738766764);
            client.outBuffer.writeShortLE(client.spellChildId * -1564458617, (byte)60);
            client.outBuffer.writeShortOffset(id, (byte)-14);
            client.outBuffer.writeIntMixed(-63466093 * ModelCache.spellWidgetId, 1872540748);
            client.outBuffer.writeShort(670470189 * Actor2.baseX + arg1, 286371720);
            client.outBuffer.writeShortLE(arg2 + LocalItem.baseY * -1567957809, (byte)12);
         }

         if(action == 1004) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.clickX = Cursor.lastClickX * 1970241045;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(98, -1738766764);
            client.outBuffer.writeShortLE(id, (byte)-70);
         }

         if(36 == action) {
            // Sent without a guard test; packet 231 carries slot, item id and widget.
            client.outBuffer.writeByte2(231, -1738766764);
            client.outBuffer.writeShort(arg1, 286371720);
            client.outBuffer.writeShortLE(id, (byte)15);
            client.outBuffer.writeIntBE(arg2, 309373027);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(action == 31) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Item on widget item: sends the target widget, slot and id together with the selected
            // item's id, slot and widget.
            client.outBuffer.writeByte2(30, -1738766764);
            client.outBuffer.writeInt(arg2, 661621841);
            client.outBuffer.writeShortOffset(arg1, (byte)92);
            client.outBuffer.writeShortOffset(PlayerRef.selectedItemId * -1403996773, (byte)64);
            client.outBuffer.writeShort(id, 286371720);
            client.outBuffer.writeShortOffsetReversed(1460982717 * Landscape.selectedItemSlot, (byte)-85);
            client.outBuffer.writeIntMixed(selectedItemWidget * 1526946437, 1993688528);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(action == 19) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 126497426)) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 2036345863);
            }

            client.clickX = 1970241045 * Cursor.lastClickX;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(157, -1738766764);
            client.outBuffer.writeShortOffset(arg2 + LocalItem.baseY * -1567957809, (byte)-5);
            client.outBuffer.writeShortOffset(Actor2.baseX * 670470189 + arg1, (byte)-2);
            client.outBuffer.writeShortOffsetReversed(id, (byte)-104);
         }

         if(26 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Closes open modal interfaces; nothing is sent from here.
            Toggle.closeModals(-1935267824);
         }

         if(action == 48) {
            Actor2 player = client.players[id];
            if(player != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 509679451);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(218, -1738766764);
               client.outBuffer.writeShortOffset(id, (byte)-120);
            }
         }

         if(20 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 643248206)) {
               if(guard <= 103) {
                  return;
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 59940412);
            }

            client.clickX = 1970241045 * Cursor.lastClickX;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(169, -1738766764);
            client.outBuffer.writeShortOffset(LocalItem.baseY * -1567957809 + arg2, (byte)106);
            client.outBuffer.writeShortOffsetReversed(arg1 + Actor2.baseX * 670470189, (byte)-59);
            client.outBuffer.writeShort(id, 286371720);
         }

         if(47 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Actor2 player = client.players[id];
            if(null != player) {
               if(guard <= 103) {
                  return;
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 1126330783);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(102, -1738766764);
               client.outBuffer.writeShort(id, 286371720);
            }
         }

         if(58 == action) {
            // Spell on widget, sent without walking or a guard test; the spell widget and child go
            // before the target widget.
            client.outBuffer.writeByte2(101, -1738766764);
            client.outBuffer.writeShortOffset(arg1, (byte)-4);
            client.outBuffer.writeIntMixedB(ModelCache.spellWidgetId * -63466093, (byte)113);
            client.outBuffer.writeShortOffset(-1564458617 * client.spellChildId, (byte)-97);
            client.outBuffer.writeIntMixedB(arg2, (byte)69);
         }

         if(12 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(npc != null) {
               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 333771318);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(80, -1738766764);
               client.outBuffer.writeShortOffset(id, (byte)66);
            }
         }

         if(action == 2) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            // Spell on object: the packet is sent only when walkToObject returns true.
            if(SceneQuery.walkToObject(arg1, arg2, id, 1954584985)) {
               client.outBuffer.writeByte2(91, -1738766764);
               client.outBuffer.writeIntMixed(ModelCache.spellWidgetId * -63466093, 2062320901);
               client.outBuffer.writeShortOffset(-1564458617 * client.spellChildId, (byte)34);
               client.outBuffer.writeShortOffsetReversed(-1567957809 * LocalItem.baseY + arg2, (byte)-58);
               client.outBuffer.writeShortLE(id >> 14 & 0x7fff, (byte)9);
               client.outBuffer.writeShortOffset(arg1 + 670470189 * Actor2.baseX, (byte)16);
            }
         }

         if(22 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 1127063326)) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 782273358);
            }

            client.clickX = Cursor.lastClickX * 1970241045;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(103, -1738766764);
            client.outBuffer.writeShort(arg2 + -1567957809 * LocalItem.baseY, 286371720);
            client.outBuffer.writeShortLE(id, (byte)-16);
            client.outBuffer.writeShort(670470189 * Actor2.baseX + arg1, 286371720);
         }

         if(13 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Npc npc = client.npcs[id];
            if(null != npc) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 1421303042);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(233, -1738766764);
               client.outBuffer.writeShortLE(id, (byte)-31);
            }
         }

         if(action == 33) {
            if(guard <= 103) {
               return;
            }

            client.outBuffer.writeByte2(32, -1738766764);
            client.outBuffer.writeIntBE(arg2, 1246379492);
            client.outBuffer.writeShort(arg1, 286371720);
            client.outBuffer.writeShortOffsetReversed(id, (byte)-126);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(43 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.outBuffer.writeByte2(236, -1738766764);
            client.outBuffer.writeShortOffsetReversed(id, (byte)-117);
            client.outBuffer.writeIntMixedB(arg2, (byte)103);
            client.outBuffer.writeShortLE(arg1, (byte)24);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(action == 32) {
            client.outBuffer.writeByte2(34, -1738766764);
            client.outBuffer.writeIntMixed(arg2, 2042348407);
            client.outBuffer.writeShort(arg1, 286371720);
            client.outBuffer.writeShort(-1564458617 * client.spellChildId, 286371720);
            client.outBuffer.writeShort(id, 286371720);
            client.outBuffer.writeInt(ModelCache.spellWidgetId * -63466093, -1964954057);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(7 == action) {
            Npc npc = client.npcs[id];
            if(null != npc) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], npc.pathX[0], npc.pathY[0], false, 0, 0, 1, 1, 0, 2, 2000396263);
               client.clickX = 1970241045 * Cursor.lastClickX;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(140, -1738766764);
               client.outBuffer.writeShortOffset(-1403996773 * PlayerRef.selectedItemId, (byte)-6);
               client.outBuffer.writeShortOffset(id, (byte)-53);
               client.outBuffer.writeShortOffsetReversed(Landscape.selectedItemSlot * 1460982717, (byte)-27);
               client.outBuffer.writeIntMixed(selectedItemWidget * 1526946437, 1996563915);
            }
         }

         // Option 57, and 1007 when guard allows, pass id, both arguments and the menu target text
         // to CacheState.processMenuOption.
         if(action != 57) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(1007 == action) {
               if(guard <= 103) {
                  return;
               }

               CacheState.processMenuOption(id, arg2, arg1, client.menuTargets[menuIndex], (byte)-66);
            }
         } else {
            CacheState.processMenuOption(id, arg2, arg1, client.menuTargets[menuIndex], (byte)-66);
         }

         // Examines an NPC by sending the id of its definition, or of its transformed definition
         // when transformIds is set. A null transform sends nothing.
         if(1003 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.clickX = Cursor.lastClickX * 1970241045;
            client.clickY = Cursor.lastClickY * -178999375;
            client.clickState = 391409202;
            client.clickCycle = 0;
            Npc npc = client.npcs[id];
            if(npc != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               NpcDefinition npcDefinition = npc.definition;
               if(null != npcDefinition.transformIds) {
                  if(guard <= 103) {
                     return;
                  }

                  npcDefinition = npcDefinition.getTransformDefinition(1333330463);
               }

               if(null != npcDefinition) {
                  if(guard <= 103) {
                     return;
                  }

                  client.outBuffer.writeByte2(105, -1738766764);
                  client.outBuffer.writeShortOffsetReversed(-1972562829 * npcDefinition.id, (byte)-4);
               }
            }
         }

         if(action == 42) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.outBuffer.writeByte2(184, -1738766764);
            client.outBuffer.writeShortLE(id, (byte)2);
            client.outBuffer.writeShortLE(arg1, (byte)-26);
            client.outBuffer.writeIntMixedB(arg2, (byte)22);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(action == 34) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.outBuffer.writeByte2(238, -1738766764);
            client.outBuffer.writeShort(id, 286371720);
            client.outBuffer.writeShortLE(arg1, (byte)16);
            client.outBuffer.writeIntBE(arg2, 293570583);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = -2026882893 * arg1;
         }

         if(1002 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            client.clickX = Cursor.lastClickX * 1970241045;
            client.clickY = -178999375 * Cursor.lastClickY;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(127, -1738766764);
            // Examines an object by sending only the 15-bit field of the packed id.
            client.outBuffer.writeShortOffset(id >> 14 & 0x7fff, (byte)32);
         }

         if(49 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            Actor2 player = client.players[id];
            if(player != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 645183614);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = -178999375 * Cursor.lastClickY;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(0, -1738766764);
               client.outBuffer.writeShortLE(id, (byte)-16);
            }
         }

         if(action == 6) {
            SceneQuery.walkToObject(arg1, arg2, id, 1996226781);
            client.outBuffer.writeByte2(111, -1738766764);
            client.outBuffer.writeShortOffset(Actor2.baseX * 670470189 + arg1, (byte)-3);
            client.outBuffer.writeShortOffsetReversed(LocalItem.baseY * -1567957809 + arg2, (byte)-66);
            client.outBuffer.writeShortOffset(id >> 14 & 0x7fff, (byte)-38);
         }

         if(action == 18) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(!PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 0, 0, 0, 2, 60980906)) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], arg1, arg2, false, 0, 0, 1, 1, 0, 2, 715666621);
            }

            client.clickX = Cursor.lastClickX * 1970241045;
            client.clickY = -178999375 * Cursor.lastClickY;
            client.clickState = 391409202;
            client.clickCycle = 0;
            client.outBuffer.writeByte2(116, -1738766764);
            client.outBuffer.writeShortOffset(id, (byte)-8);
            client.outBuffer.writeShortOffset(LocalItem.baseY * -1567957809 + arg2, (byte)62);
            client.outBuffer.writeShortLE(arg1 + 670470189 * Actor2.baseX, (byte)-68);
         }

         if(action == 46) {
            if(guard <= 103) {
               return;
            }

            Actor2 player = client.players[id];
            if(player != null) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               PlayerHolder.walkTo(PlayerHolder.localPlayer.pathX[0], PlayerHolder.localPlayer.pathY[0], player.pathX[0], player.pathY[0], false, 0, 0, 1, 1, 0, 2, 1661898973);
               client.clickX = Cursor.lastClickX * 1970241045;
               client.clickY = Cursor.lastClickY * -178999375;
               client.clickState = 391409202;
               client.clickCycle = 0;
               client.outBuffer.writeByte2(171, -1738766764);
               client.outBuffer.writeShort(id, 286371720);
            }
         }

         // Examines an inventory stack. A count of 100000 or more is shown locally as a chat line
         // such as 250000 x and the item name, instead of sending packet 98. A null widget always
         // sends the packet.
         if(1005 == action) {
            Widget definition = Widget.getDefinition(arg2);
            if(null != definition) {
               if(guard <= 103) {
                  return;
               }

               if(definition.tileFlags[arg1] >= 100000) {
                  if(guard <= 103) {
                     throw new IllegalStateException();
                  }

                  SynthPatch.addChatMessage(0, "", definition.tileFlags[arg1] + " x " + ItemDefinition.getItemDefinition(id, (byte)-29).name, -607524696);
               } else {
                  client.outBuffer.writeByte2(98, -1738766764);
                  client.outBuffer.writeShortLE(id, (byte)9);
               }
            } else {
               client.outBuffer.writeByte2(98, -1738766764);
               client.outBuffer.writeShortLE(id, (byte)9);
            }

            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         if(1001 == action) {
            if(guard <= 103) {
               return;
            }

            SceneQuery.walkToObject(arg1, arg2, id, 2047574791);
            client.outBuffer.writeByte2(62, -1738766764);
            client.outBuffer.writeShort(id >> 14 & 0x7fff, 286371720);
            client.outBuffer.writeShort(arg2 + LocalItem.baseY * -1567957809, 286371720);
            client.outBuffer.writeShortLE(arg1 + Actor2.baseX * 670470189, (byte)112);
         }

         // Item on object: sent only when walkToObject returns true, with the selected item's id,
         // widget and slot.
         if(1 == action) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(SceneQuery.walkToObject(arg1, arg2, id, 1899017428)) {
               if(guard <= 103) {
                  return;
               }

               client.outBuffer.writeByte2(180, -1738766764);
               client.outBuffer.writeShort(PlayerRef.selectedItemId * -1403996773, 286371720);
               client.outBuffer.writeIntMixedB(selectedItemWidget * 1526946437, (byte)16);
               client.outBuffer.writeShort(arg2 + -1567957809 * LocalItem.baseY, 286371720);
               client.outBuffer.writeShortLE(1460982717 * Landscape.selectedItemSlot, (byte)58);
               client.outBuffer.writeShortOffset(id >> 14 & 0x7fff, (byte)-44);
               client.outBuffer.writeShortLE(670470189 * Actor2.baseX + arg1, (byte)39);
            }
         }

         if(action == 41) {
            client.outBuffer.writeByte2(200, -1738766764);
            client.outBuffer.writeShortLE(id, (byte)89);
            client.outBuffer.writeShortOffsetReversed(arg1, (byte)-115);
            client.outBuffer.writeIntMixedB(arg2, (byte)102);
            client.clickFlash = 0;
            DefinitionStore.lastClicked = Widget.getDefinition(arg2);
            client.clickSlot = arg1 * -2026882893;
         }

         // Shared tail: any action reaching this point ends an item selection and redraws the
         // widget it was chosen from.
         if(client.itemSelectionState * 1461274891 != 0) {
            if(guard <= 103) {
               return;
            }

            client.itemSelectionState = 0;
            WidgetRedraw.invalidate(Widget.getDefinition(1526946437 * selectedItemWidget), (byte)117);
         }

         // A spell still selected has its seventh hook run through runScript, is cleared and
         // redrawn, the same steps actions 25 and 38 take.
         if(client.spellSelected) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(!client.spellSelected) {
               if(guard <= 103) {
                  return;
               }
            } else {
               Widget spell = Widget.getChildDefinition(-63466093 * ModelCache.spellWidgetId, client.spellChildId * -1564458617);
               if(null != spell) {
                  if(guard <= 103) {
                     return;
                  }

                  if(spell.seventhHookParams != null) {
                     if(guard <= 103) {
                        throw new IllegalStateException();
                     }

                     ClientUtil2 event = new ClientUtil2();
                     event.source = spell;
                     event.args = spell.seventhHookParams;
                     runScript(event);
                  }
               }

               client.spellSelected = false;
               WidgetRedraw.invalidate(spell, (byte)122);
            }
         }

         // Finally, while its click flash is zero, the last clicked definition flashes (client.doCycle
         // counts the flash) and is marked for update.
         if(null != DefinitionStore.lastClicked) {
            if(guard <= 103) {
               throw new IllegalStateException();
            }

            if(864509933 * client.clickFlash == 0) {
               if(guard <= 103) {
                  throw new IllegalStateException();
               }

               WidgetDrawer.selectedWidget = DefinitionStore.lastClicked;
               WidgetRedraw.invalidate(DefinitionStore.lastClicked, (byte)103);
            }
         }

         return;
      } catch(RuntimeException exception) {
         throw ErrorWrapper2.wrap(exception, new StringBuilder().append("e.ba(").append(')').toString());
      }
   }
}
