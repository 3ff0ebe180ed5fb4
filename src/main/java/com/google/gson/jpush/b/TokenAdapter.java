/*
 * Fills a table of message fragments at class load, then adjusts a reader's cached peek state when
 * asked, or throws a descriptive exception. The static decoder runs once, before any call to a().
 * The method either hands the whole job to an h reader or remaps the reader's peek code in place.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class TokenAdapter extends u
{
  /**
   * Holds the message pieces that the exception in a() joins together. The index order 2, 0, 1, 3
   * matters there.
   */
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      // Each character is XORed with a key chosen by its position mod 5: 27, 32, 76, 35, 44. For
      // example, position 7 uses 76, because 7 % 5 is 2.
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
        case 0:
          key = 27;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 44;
          break;
        }
        chars[pos] = (char) (key ^ chars[pos]);
      }
      // Interning makes each decoded fragment share the canonical String instance.
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  // Turns a pending name token into a value token so it can be read as a value
  @Override
  public final void a(a reader)
  {
    // For an h reader the work goes entirely to its o(), and the peek logic below is skipped.
    if (reader instanceof h)
    {
      ((h) reader).o();
      return;
    }
    int peeked = reader.i;
    // A cached code of 0 means nothing has been peeked yet, so the code is computed through
    // access$5100 before the switch.
    if (peeked == 0)
      peeked = a.access$5100(reader);
    // The rewrite maps 13 to 9, 12 to 8 and 14 to 10. Any other peek code is rejected.
    switch (peeked)
    {
    case 13:
      reader.i = 9;
      break;
    case 12:
      reader.i = 8;
      break;
    case 14:
      reader.i = 10;
      break;
    default:
      // The message joins the fragments with reader.f(), access$5200, u() and q(), so the failure
      // reports the reader's current state.
      throw new IllegalStateException(strings[2] + reader.f() + strings[0] + a.access$5200(reader) + strings[1] + reader.u() + strings[3] + reader.q());
    }
  }
}
