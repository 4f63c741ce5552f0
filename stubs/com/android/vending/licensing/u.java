// Stand-in for the licence library's policy (not the real library): it holds the context and the
// obfuscator it is built with.
package com.android.vending.licensing;

import android.content.Context;

public class u
{
   final Context context;
   final a_2 obfuscator;

   public u(Context context, a_2 obfuscator)
   {
      this.context = context;
      this.obfuscator = obfuscator;
   }
}
