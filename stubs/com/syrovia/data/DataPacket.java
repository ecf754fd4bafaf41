/* Stand-in for the label printer SDK's com.syrovia.data.DataPacket (a device SDK type): bytes received
   from a printer. */
package com.syrovia.data;

public class DataPacket {
    public final byte[] data;

    public DataPacket(byte[] src, int offset, int length) {
        data = new byte[length];
        System.arraycopy(src, offset, data, 0, length);
    }
}
