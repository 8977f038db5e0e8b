/*
 * Pads, aligns and wraps receipt text to fixed column widths. formatText works to 32 columns and
 * formatText2 to 47, while joinText and joinText2 place a left and a right string on one line with
 * spaces between. Text containing newlines is split, and each piece is handled by a recursive
 * call. Text longer than the width is cut into full-width chunks, and another recursive call
 * aligns the remainder. All methods are static, share no state and take their alignment codes from
 * Flags.
 */
package com.evredor.hali4.printing;

import com.evredor.hali4.models.Flags;

public class FormatText {

    /**
     * Puts textLeft at the start and textRight at the end of one line by filling the gap with
     * spaces. When the combined length is under 32, the gap is 31 minus that length, so the line
     * comes out 31 characters: "Total" and "12.50" give 10 characters plus 21 spaces. At exactly
     * 32 the two strings are joined with no gap.
     */
    public static String joinText(String textLeft, String textRight) {

        int totalTextLen = textLeft.length() + textRight.length();
        if (totalTextLen < 32) {

            int spaceLen = 31 - totalTextLen;
            String space = "";
            // Builds the gap one space at a time, so a combined length of exactly 31 gives
            // spaceLen 0 and adds nothing.
            for (int i = spaceLen; i > 0; i--) {
                space = space + " ";
            }

            return textLeft + space + textRight;
        } else if (totalTextLen == 32) {
            return textLeft + textRight;
        } else {
            // When the pair is too long, the left text is padded or split with LEFT and the
            // right text is right-aligned with RIGHT, so each starts on its own 32-wide chunk.
            return formatText(textLeft, Flags.LEFT) + formatText(textRight, Flags.RIGHT);
        }
    }

    /**
     * Uses the same scheme as joinText on a wider line. Under 61 characters the gap is 60 minus
     * the combined length, giving a 60-character line, and at exactly 61 the strings touch. Longer
     * pairs still go through the 32-column formatText, so each side comes out as a multiple of 32
     * characters.
     */
    public static String joinText2(String textLeft, String textRight) {

        int totalTextLen = textLeft.length() + textRight.length();
        if (totalTextLen < 61) {

            int spaceLen = 60 - totalTextLen;
            String space = "";
            for (int i = spaceLen; i > 0; i--) {
                space = space + " ";
            }

            return textLeft + space + textRight;
        } else if (totalTextLen == 61) {
            return textLeft + textRight;
        } else {
            return formatText(textLeft, Flags.LEFT) + formatText(textRight, Flags.RIGHT);
        }
    }

    /**
     * Returns line fitted to 32 columns for the given Flags alignment. A line of exactly 32 is
     * returned as it is, whatever the alignment.
     */
    public static String formatText(String line, int alignment) {

        if (line.contains("\n")) {
            // String.split drops trailing empty pieces, so a trailing newline adds no blank line.
            // Every kept piece, the last included, still gets its own newline: "ab", a newline,
            // then "cd" returns two 32-character lines, each followed by a newline.
            String[] string = line.split("\n");
            String result = "";
            for (String item : string) {
                result += formatText(item, alignment) + "\n";
            }
            return result;
        }

        if (line.length() == 32) {
            return line;
        }

        switch (alignment) {
            case Flags.LEFT:
                if (line.length() < 32) {
                    while (line.length() < 32) {
                        line = line + " ";
                    }
                    return line;
                } else if (line.length() > 32) {
                    // Full 32-character chunks are copied unchanged and only the tail is padded.
                    // For 70 characters, lineCount is 2 and lastLineLen is 6, so 64 characters are
                    // copied and the 6-character tail becomes one padded chunk, 96 in all. At an
                    // exact multiple such as 64, the tail is empty and is padded to a full chunk
                    // of spaces, also giving 96.
                    int lineCount = line.length() / 32;
                    int lastLineLen = line.length() % 32;

                    String formattedText = "";
                    int start = 0;
                    int end = 32;
                    for (int i = 0; i < lineCount; i++) {
                        String lineToFormat = line.substring(start, end);
                        formattedText += lineToFormat;
                        start = end;
                        end += 32;
                    }

                    formattedText += formatText(line.substring(line.length() - lastLineLen, line.length()), Flags.LEFT);

                    return formattedText;
                }
                break;
            case Flags.CENTER:
                // Each pass adds one leading space and, if room remains, one trailing space. An
                // odd amount of padding therefore leaves the extra space on the left: "ABC" gets
                // 15 spaces before it and 14 after.
                if (line.length() < 32) {
                    String spaceString = "";
                    while (line.length() + spaceString.length() < 32) {
                        spaceString = spaceString + " ";
                        if (line.length() + spaceString.length() < 32) {
                            line = line + " ";
                        }
                    }
                    String text = spaceString + line;
                    return text;
                } else if (line.length() > 32) {
                    // Only the tail past the last full 32-character chunk is centred, and the
                    // leading chunks are kept unchanged. An exact multiple of 32 appends a centred
                    // empty tail, which is 32 spaces.
                    int lastLineLen = line.length() % 32;
                    line = line.substring(0, line.length() - lastLineLen) + formatText(line.substring(line.length() - lastLineLen, line.length()), Flags.CENTER);
                    return line;
                }
                break;
            case Flags.RIGHT:
                if (line.length() < 32) {
                    while (line.length() < 32) {
                        line = " " + line;
                    }
                    return line;
                } else if (line.length() > 32) {
                    int lineCount = line.length() / 32;
                    int lastLineLen = line.length() % 32;

                    String formattedText = "";
                    int start = 0;
                    int end = 32;
                    for (int i = 0; i < lineCount; i++) {
                        String lineToFormat = line.substring(start, end);
                        formattedText += lineToFormat;
                        start = end;
                        end += 32;
                    }
                    // Overflow for right alignment pads the remainder on the right with LEFT, so
                    // the last chunk is left-aligned, not right-aligned.
                    formattedText += formatText(line.substring(line.length() - lastLineLen, line.length()), Flags.LEFT);
                    return formattedText;
                }
                break;
        }

        // Reached when alignment matches none of the three cases, and the line is returned
        // unpadded.
        return line;
    }

    /**
     * Mirrors formatText with 47 in every check, split and recursive call. This includes the empty
     * tail added at an exact multiple: 94 characters yield 141.
     */
    public static String formatText2(String line, int alignment) {

        if (line.contains("\n")) {
            String[] string = line.split("\n");
            String result = "";
            for (String item : string) {
                // Lines split on newlines are each formatted on their own by this method, so
                // multi-line input comes out 47 wide.
                result += formatText2(item, alignment) + "\n";
            }
            return result;
        }

        if (line.length() == 47) {
            return line;
        }

        switch (alignment) {
            case Flags.LEFT:
                if (line.length() < 47) {
                    while (line.length() < 47) {
                        line = line + " ";
                    }
                    return line;
                } else if (line.length() > 47) {
                    int lineCount = line.length() / 47;
                    int lastLineLen = line.length() % 47;

                    String formattedText = "";
                    int start = 0;
                    int end = 47;
                    for (int i = 0; i < lineCount; i++) {
                        String lineToFormat = line.substring(start, end);
                        formattedText += lineToFormat;
                        start = end;
                        end += 47;
                    }

                    // The remainder of an over-long line is padded to 47 by this method.
                    formattedText += formatText2(line.substring(line.length() - lastLineLen, line.length()), Flags.LEFT);

                    return formattedText;
                }
                break;
            case Flags.CENTER:
                // As in formatText, odd padding puts the extra space on the left: a 10-character
                // line gets 19 spaces before it and 18 after.
                if (line.length() < 47) {
                    String spaceString = "";
                    while (line.length() + spaceString.length() < 47) {
                        spaceString = spaceString + " ";
                        if (line.length() + spaceString.length() < 47) {
                            line = line + " ";
                        }
                    }
                    String text = spaceString + line;
                    return text;
                } else if (line.length() > 47) {
                    int lastLineLen = line.length() % 47;
                    // The remainder is centred within 47 columns by this method.
                    line = line.substring(0, line.length() - lastLineLen) + formatText2(line.substring(line.length() - lastLineLen, line.length()), Flags.CENTER);
                    return line;
                }
                break;
            case Flags.RIGHT:
                if (line.length() < 47) {
                    while (line.length() < 47) {
                        line = " " + line;
                    }
                    return line;
                } else if (line.length() > 47) {
                    int lineCount = line.length() / 47;
                    int lastLineLen = line.length() % 47;

                    String formattedText = "";
                    int start = 0;
                    int end = 47;
                    for (int i = 0; i < lineCount; i++) {
                        String lineToFormat = line.substring(start, end);
                        formattedText += lineToFormat;
                        start = end;
                        end += 47;
                    }
                    // The tail of an over-long line goes to the LEFT case here too, so it is
                    // padded on the right to 47.
                    formattedText += formatText2(line.substring(line.length() - lastLineLen, line.length()), Flags.LEFT);
                    return formattedText;
                }
                break;
        }

        return line;
    }

}
