/*
 * Reads an input stream to the end in 1024-byte chunks and decodes the bytes as UTF-8.
 */
package com.torteren.course.grademanage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

 public class StreamTools {
  /**
   * Returns null on any IOException; the finally block closes the stream either way.
   */
  public static String streamToStr(InputStream is) {

    try {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buff = new byte[1024];
    int len = 0;
    while ((len = is.read(buff)) != -1) {
    os.write(buff, 0, len);
    }
    is.close();
    os.close();
    byte[] data = os.toByteArray();
    return new String(data, "UTF-8");
    } catch (IOException e) {
    e.printStackTrace();
    } finally {
    try {
    is.close();
    } catch (IOException e) {
    e.printStackTrace();
    }
    }
    return null;
    }
}
