/*
 * Converts an Android binary XML document, such as a compiled manifest, into flat XML text.
 * decodeXml reads the string count from the header and scans for the first start-element chunk. It
 * then walks start and end element chunks in sequence, resolving names and attribute values
 * through getStringAt, which uses readLeInt and readUtf16String. The walk stops at the first chunk
 * of any other type, such as text. onTagEvent is an empty hook that receives each tag with its
 * nesting depth.
 */
package com.nd.tqlib;

public class XmlParser {

    public static String decodeXml(byte[] xml) {
        StringBuilder sb = new StringBuilder();

        // As readLeInt returns it: chunk type 0x0102 in the low half and header size 0x10 in the
        // high half. End tags use type 0x0103 with the same header size.
        int startTagMarker = 0x00100102;
        int xmlFileHeaderSize = 36; // file header plus string pool header; string offsets start here

        /* useful marker positions while going through the file */
        int stringTableAbsPos;
        int pos;
        int startTagLine = -2;

        int stringTableSize = readLeInt(xml, 0x10);
        // Assumes string data starts right after the offset array; with 10 strings that is 36 +
        // 10*4 = 76.
        stringTableAbsPos = xmlFileHeaderSize + stringTableSize * 4;

        // The word at offset 12 is the string pool chunk's size, which is used as the start of a
        // 4-byte-step scan for the first start marker. If no marker is found, the loop below
        // begins at this offset.
        pos = readLeInt(xml, 0xC);
        // skip to first start tag; position stays unchanged if none is found
        for (int p = pos; p < xml.length - 4; p += 4) {
            if (readLeInt(xml, p) == startTagMarker) {
                pos = p;
                break;
            }
        }

        // now go through all tags
        int tagLevel = 0;
        while (pos < xml.length) {
            // Chunk fields sit at fixed offsets: line number at +8 and name index at +20. The
            // namespace at +16 is read and discarded.
            int nodeType = readLeInt(xml, pos);
            int lineNumber = readLeInt(xml, pos + 8);
            readLeInt(xml, pos + 16);
            int nodeNameIdx = readLeInt(xml, pos + 20);
            if (nodeType == startTagMarker) { // START_TAG
                readLeInt(xml, pos + 24);
                // The attribute count is the low 16 bits of the word at +28.
                int attrCount = readLeInt(xml, pos + 28) & 0xFFFF;
                pos += 36; // skip ResXMLTree_node and ResXMLTree_attrExt
                String name = getStringAt(xml, xmlFileHeaderSize, stringTableAbsPos,
                        nodeNameIdx);
                StringBuffer attrs = new StringBuffer();
                for (int i = 0; i < attrCount; i++) {
                    readLeInt(xml, pos + 0);
                    int attrNameIdx = readLeInt(xml, pos + 4);
                    int attrValueIdx = readLeInt(xml, pos + 8);
                    readLeInt(xml, pos + 12);
                    int attrData = readLeInt(xml, pos + 16);
                    pos += 20; // skip ResXMLTree_attr
                    String attrName = getStringAt(xml, xmlFileHeaderSize,
                            stringTableAbsPos, attrNameIdx);
                    // An index of -1 means there is no raw string, so the typed data word is
                    // printed as a decimal integer; a data word of 16 prints "16".
                    String attrValue = attrValueIdx != -1 ? getStringAt(xml,
                            xmlFileHeaderSize, stringTableAbsPos, attrValueIdx) : Integer
                            .toString(attrData);
                    attrs.append(" ").append(attrName).append("=\"").append(attrValue)
                            .append("\"");
                }

                sb.append("<");
                sb.append(name);
                sb.append(attrs);
                sb.append(">");

                onTagEvent(tagLevel, "<" + name + attrs + ">");

                tagLevel += 1;
                // Only the latest start tag's line is kept, so an end tag that closes an outer
                // element reports the line of the last start tag seen, not its own start.
                startTagLine = lineNumber;
            } else if (nodeType == 0x00100103) { // END_TAG
                // Decremented before the event so the end tag reports the same depth as its
                // matching start tag.
                tagLevel -= 1;
                pos += 24;
                String name = getStringAt(xml, xmlFileHeaderSize, stringTableAbsPos,
                        nodeNameIdx);

                sb.append("</");
                sb.append(name);
                sb.append(">");

                onTagEvent(tagLevel, "</" + name + "> (line " + startTagLine + "-" + lineNumber + ")");
            } else {
                // unexpected data or end of tags
                break;
            }
        }


        return sb.toString();
    }

    public static void onTagEvent(int indentLevel, String name) {
    }

    public static int readLeInt(byte[] data, int start) {
        // Little-endian: bytes 02 01 10 00 give 0x00100102. The masks stop the sign extension of
        // Java bytes from spilling into higher bits.
        return ((int)data[start + 3] << 24) & 0xFF000000
                | ((int)data[start + 2] << 16) & 0xFF0000
                |((int)data[start + 1] << 8) & 0xFF00
                | data[start] & 0xFF;
    }

    public static String readUtf16String(byte[] data, int bytesStart) {
        // The first two bytes are a little-endian count of 16-bit units. Only the low byte of each
        // unit is copied into buff, which is then decoded with the platform default charset.
        int numBytes = (((int)data[bytesStart + 1] << 8) & 0xFF00
                | data[bytesStart] & 0xFF);
        byte[] buff = new byte[numBytes];
        for (int i = 0; i < buff.length; i++)
            buff[i] = data[bytesStart + 2 + i * 2];
        return new String(buff);
    }

    public static String getStringAt(byte[] data, int xmlFileHeaderSize, int stringTableAbsPos, int idx) {
        // A negative index returns null, which StringBuilder.append prints as "null".
        if (idx < 0)
            return null;
        // idx picks a 4-byte entry in the offset array at 36 + idx*4; that entry is an offset from
        // stringTableAbsPos.
        return readUtf16String(data, stringTableAbsPos + readLeInt(data,
                xmlFileHeaderSize + idx * 4));
    }
}
