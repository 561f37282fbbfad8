/*
 * Carries a failure up the call chain and reports it. A caught exception is wrapped once by wrap,
 * wrapContext or wrapMessage. Each later catch that rewraps the same ErrorWrapper2 appends its tag
 * to context, so one object collects a trail such as "ct.y() cp.ae()". reportErrorStack and
 * reportErrorAlt turn that trail and the cause's stack trace into one compact line and print it;
 * when TextUtil.applet is set, they also send it in a clienterror.ws request relative to the
 * applet's code base. handleDebugCommand runs local "::" commands and then forwards the command
 * text through client.outBuffer.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

public class ErrorWrapper2 extends RuntimeException {

   /**
    * Sent as the u parameter of every error report; concatenation turns it into "null" while
    * unset.
    */
   public static String username;
   /**
    * Space-separated trail of tags: first the one given to the constructor, then one more per
    * rewrap.
    */
   String context;
   /**
    * The wrapped exception, kept in this field rather than passed to the superclass; the report
    * methods read their stack trace from it.
    */
   Throwable cause;
   static int[] intBuffer;
   static final int LIMIT = 100;


   /**
    * Returns the same object, with a space and context appended, when error is already an
    * ErrorWrapper2, so rethrowing through several catch blocks never nests wrappers. Any other
    * throwable, null included, gets a new wrapper.
    */
   public static ErrorWrapper2 wrap(Throwable error, String context) {
      if(error instanceof ErrorWrapper2) {
         ErrorWrapper2 wrapper = (ErrorWrapper2)error;
         wrapper.context += ' ';
         wrapper.context += context;
         return wrapper;
      } else {
         return new ErrorWrapper2(error, context);
      }
   }

   ErrorWrapper2(Throwable error, String context) {
      try {
         this.context = context;
         this.cause = error;
      } catch(RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cp.<init>(" + ')');
      }
   }

   public static void reportErrorStack(String message, Throwable error) {
      try {
         String shortenedStack = "";
         if(error != null) {
            Throwable e = error;
            String prefix = "";
            // For a wrapper, the trail leads the report and the stack trace comes from the wrapped
            // cause, not from the wrapper itself.
            if(error instanceof ErrorWrapper2) {
               ErrorWrapper2 rnae = (ErrorWrapper2)error;
               prefix = rnae.context + " | ";
               e = rnae.cause;
            }

            StringWriter exception = new StringWriter();
            PrintWriter reader = new PrintWriter(exception);
            e.printStackTrace(reader);
            reader.close();
            String indexOf = exception.toString();
            BufferedReader lines = new BufferedReader(new StringReader(indexOf));
            // The first trace line is the exception's own description; it is held back and placed
            // last in the report.
            String line = lines.readLine();

            // Condense each stack frame into a compact location token
            while(true) {
               String s = lines.readLine();
               if(s == null) {
                  // At the end of the trace the report reads trail, frame tokens, "| ", then the
                  // description, e.g. "ct.y() | Foo:12 | java.lang.NullPointerException".
                  shortenedStack = prefix + "| " + line;
                  break;
               }

               int start = s.indexOf('(');
               int end = s.indexOf(')', start + 1);
               // A frame like "at a.b.run(Foo.java:12)" yields "Foo:12": the text between the
               // parentheses loses ".java" because the cut skips five characters and keeps the
               // colon.
               if(start >= 0 && end >= 0) {
                  String sSnippet = s.substring(start + 1, end);
                  int dotIndex = sSnippet.indexOf(".java:");
                  if(dotIndex >= 0) {
                     String location = sSnippet.substring(0, dotIndex) + sSnippet.substring(dotIndex + 5);
                     prefix = prefix + location + ' ';
                     continue;
                  }

                  // Frames without a file and line, such as "(Native Method)", are cut before the
                  // parenthesis and fall through to keep their method name.
                  s = s.substring(0, start);
               }

               // Keeps only the last token after any space or tab, so "at a.b.run" becomes
               // "a.b.run". Lines without parentheses, such as "... 3 more", add their last word.
               String frame = s.trim();
               frame = frame.substring(frame.lastIndexOf(32) + 1);
               frame = frame.substring(frame.lastIndexOf(9) + 1);
               prefix = prefix + frame + ' ';
            }
         }

         // A message follows " | " when there is also an error, or stands alone when error is
         // null.
         if(message != null) {
            if(null != error) {
               shortenedStack = shortenedStack + " | ";
            }

            shortenedStack = shortenedStack + message;
         }

         System.out.println("Error: " + shortenedStack);
         // After printing, colons become dots and '@', '&' and '#' become underscores, because the
         // string goes unescaped into the query, where '&' separates parameters and '#' starts a
         // fragment. "Foo:12" is sent as "Foo.12".
         shortenedStack = shortenedStack.replace(':', '.');
         shortenedStack = shortenedStack.replace('@', '_');
         shortenedStack = shortenedStack.replace('&', '_');
         shortenedStack = shortenedStack.replace('#', '_');
         if(null == TextUtil.applet) {
            return;
         }

         // The c value derives from GzipInflater.decodeIndex, and v1 and v2 come from Scheduler.
         // One byte of the reply is read before closing, and any Exception from formatting or
         // sending is swallowed so none reaches the caller.
         URL url = new URL(TextUtil.applet.getCodeBase(), "clienterror.ws?c=" + GzipInflater.decodeIndex * -42839681 + "&u=" + username + "&v1=" + Scheduler.version1 + "&v2=" + Scheduler.version2 + "&e=" + shortenedStack);
         DataInputStream stream = new DataInputStream(url.openStream());
         stream.read();
         stream.close();
      } catch (Exception ignored) {
      }

   }

   /**
    * Behaves exactly like wrap: appends to an existing wrapper or creates a new one.
    */
   public static ErrorWrapper2 wrapContext(Throwable error, String context) {
      if(error instanceof ErrorWrapper2) {
         ErrorWrapper2 wrapper = (ErrorWrapper2)error;
         wrapper.context += ' ';
         wrapper.context += context;
         return wrapper;
      } else {
         return new ErrorWrapper2(error, context);
      }
   }

   /**
    * Builds, prints and sends the same report as reportErrorStack for the same arguments.
    */
   public static void reportErrorAlt(String message, Throwable error) {
      try {
         String shortenedStack = "";
         if(error != null) {
            Throwable e = error;
            String prefix = "";
            if(error instanceof ErrorWrapper2) {
               ErrorWrapper2 rnae = (ErrorWrapper2)error;
               prefix = rnae.context + " | ";
               e = rnae.cause;
            }

            StringWriter exception = new StringWriter();
            PrintWriter reader = new PrintWriter(exception);
            e.printStackTrace(reader);
            reader.close();
            String indexOf = exception.toString();
            BufferedReader lines = new BufferedReader(new StringReader(indexOf));
            String line = lines.readLine();

            // Condense each stack frame into a compact location token
            while(true) {
               String s = lines.readLine();
               if(s == null) {
                  shortenedStack = prefix + "| " + line;
                  break;
               }

               int start = s.indexOf('(');
               int end = s.indexOf(')', start + 1);
               if(start >= 0 && end >= 0) {
                  String sSnippet = s.substring(start + 1, end);
                  int dotIndex = sSnippet.indexOf(".java:");
                  if(dotIndex >= 0) {
                     String location = sSnippet.substring(0, dotIndex) + sSnippet.substring(dotIndex + 5);
                     prefix = prefix + location + ' ';
                     continue;
                  }

                  s = s.substring(0, start);
               }

               String frame = s.trim();
               frame = frame.substring(frame.lastIndexOf(32) + 1);
               frame = frame.substring(frame.lastIndexOf(9) + 1);
               prefix = prefix + frame + ' ';
            }
         }

         if(message != null) {
            if(null != error) {
               shortenedStack = shortenedStack + " | ";
            }

            shortenedStack = shortenedStack + message;
         }

         System.out.println("Error: " + shortenedStack);
         shortenedStack = shortenedStack.replace(':', '.');
         shortenedStack = shortenedStack.replace('@', '_');
         shortenedStack = shortenedStack.replace('&', '_');
         shortenedStack = shortenedStack.replace('#', '_');
         if(null == TextUtil.applet) {
            return;
         }

         URL url = new URL(TextUtil.applet.getCodeBase(), "clienterror.ws?c=" + GzipInflater.decodeIndex * -42839681 + "&u=" + username + "&v1=" + Scheduler.version1 + "&v2=" + Scheduler.version2 + "&e=" + shortenedStack);
         DataInputStream stream = new DataInputStream(url.openStream());
         stream.read();
         stream.close();
      } catch (Exception ignored) {
      }

   }

   /**
    * Same logic as wrap, with message taking the place of the context tag.
    */
   public static ErrorWrapper2 wrapMessage(Throwable error, String message) {
      if(error instanceof ErrorWrapper2) {
         ErrorWrapper2 wrapper = (ErrorWrapper2)error;
         wrapper.context += ' ';
         wrapper.context += message;
         return wrapper;
      } else {
         return new ErrorWrapper2(error, message);
      }
   }

   /**
    * ::toggleroof is open to everyone. The other local commands run only when
    * client.privilegeLevel * 569209311 is at least 2. Every command that gets past these checks
    * without throwing is then sent on, including the ones handled here.
    */
   static final void handleDebugCommand(String command, int dummy) {
      try {
         if(command.equalsIgnoreCase("::toggleroof")) {
            if(dummy >= 2107362411) {
               return;
            }

            // Flips hideRoofs, reapplies settings through SceneArchive.refreshSettings, then
            // confirms the new state in chat.
            ClientPreferences preferences = ClientSettings.preferences;
            boolean hidden;
            if(!ClientSettings.preferences.hideRoofs) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               hidden = true;
            } else {
               hidden = false;
            }

            preferences.hideRoofs = hidden;
            SceneArchive.refreshSettings(65842627);
            if(ClientSettings.preferences.hideRoofs) {
               if(dummy >= 2107362411) {
                  return;
               }

               SynthPatch.addChatMessage(0, "", "Roofs are now all hidden", -1514923416);
            } else {
               SynthPatch.addChatMessage(0, "", "Roofs will only be removed selectively", -1473369238);
            }
         }

         if(client.privilegeLevel * 569209311 >= 2) {
            if(dummy >= 2107362411) {
               throw new IllegalStateException();
            }

            if(command.equalsIgnoreCase("::gc")) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               System.gc();
            }

            if(command.equalsIgnoreCase("::clientdrop")) {
               ActorAnimator.resetConnection(1384964358);
            }

            if(command.equalsIgnoreCase("::fpson")) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               client.showFps = true;
            }

            if(command.equalsIgnoreCase("::fpsoff")) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               client.showFps = false;
            }

            if(command.equalsIgnoreCase("::noclip")) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               // Clears collision flags on planes 0 to 3 for x and y from 1 to 102, leaving index
               // 0 and everything from 103 up untouched.
               for(int i = 0; i < 4; ++i) {
                  if(dummy >= 2107362411) {
                     throw new IllegalStateException();
                  }

                  for(int x = 1; x < 103; ++x) {
                     if(dummy >= 2107362411) {
                        throw new IllegalStateException();
                     }

                     for(int y = 1; y < 103; ++y) {
                        if(dummy >= 2107362411) {
                           throw new IllegalStateException();
                        }

                        client.collisionMaps[i].flags[x][y] = 0;
                     }
                  }
               }
            }

            if(command.equalsIgnoreCase("::errortest")) {
               if(dummy >= 2107362411) {
                  throw new IllegalStateException();
               }

               // Throws only when client.environment * 339613847 equals 2; the catch below rewraps
               // the throw, so the command is then not sent.
               if(2 == 339613847 * client.environment) {
                  if(dummy >= 2107362411) {
                     throw new IllegalStateException();
                  }

                  throw new RuntimeException();
               }
            }
         }

         // Writes 45 through writeByte2, a length byte of command.length() - 1, then the text
         // after the first two characters; "::gc" gives length 3 and text "gc".
         client.outBuffer.writeByte2(45, -1738766764);
         client.outBuffer.writeByte(command.length() - 1, 2132460980);
         client.outBuffer.writeStringChecked(command.substring(2), (byte)19);
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cp.ae(" + ')');
      }
   }

}
