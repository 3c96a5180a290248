/*
 * Builds a message by filling %s placeholders in order with the string forms of the arguments,
 * without failing on null or on a toString() that throws. Arguments beyond the placeholders are
 * appended in brackets.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LenientFormat {
   public static final LogHelper logHelper = new LogHelper();

   public static String format(String template, Object... args) {
      for (int index = 0; index < args.length; ++index) {
         Object arg = args[index];
         String text;
         if (arg == null) {
            text = "null";
         } else {
            try {
               text = arg.toString();
            } catch (Exception e) {
               String identity = GeometryUtil.concat(arg.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(arg)));
               Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(identity), e);
               // A throwing toString() is logged as a warning and replaced by a marker that names
               // the class, the identity hash and the exception type.
               text = "<" + identity + " threw " + e.getClass().getName() + ">";
            }
         }

         // The caller's array is overwritten with these strings, so args is changed in place.
         args[index] = text;
      }

      // Capacity allows about 16 characters per argument.
      StringBuilder builder = new StringBuilder(template.length() + args.length * 16);
      int argIndex = 0;
      int start = 0;

      // With fewer arguments than placeholders, the rest stay as a literal %s; for example,
      // format("a %s b %s", 1) gives "a 1 b %s".
      while (argIndex < args.length) {
         int placeholder = template.indexOf("%s", start);
         if (placeholder == -1) {
            break;
         }

         builder.append(template, start, placeholder);
         builder.append(args[argIndex]);
         ++argIndex;
         start = placeholder + 2;
      }

      builder.append(template, start, template.length());
      // arguments left over after the placeholders are listed in brackets
      if (argIndex < args.length) {
         // For example, format("x %s", 1, 2, 3) gives "x 1 [2, 3]".
         builder.append(" [");
         builder.append(args[argIndex]);

         for (int rest = argIndex + 1; rest < args.length; ++rest) {
            builder.append(", ");
            builder.append(args[rest]);
         }

         builder.append(']');
      }

      return builder.toString();
   }
}
