// Stand-in for the device's OpenGL ES 1 (not a renderer): Robolectric gives GLSurfaceView no EGL
// surface, so a run hands this GL10 to the game's renderer itself. Drawing does nothing, texture
// names are handed out fresh, and glGetError answers no error.
package com.cyveria.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class PlainGL
{
   public static GL10 create()
   {
      final int[] lastName = new int[1];
      return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> {
               if (method.getName().equals("glGenTextures"))
               {
                  int[] names = (int[]) args[1];
                  int offset = (Integer) args[2];
                  for (int i = 0; i < (Integer) args[0]; i++)
                     names[offset + i] = ++lastName[0];
               }
               Class<?> type = method.getReturnType();
               if (type == boolean.class)
                  return false;
               // glGetError always answers 0 here; real GL reports recorded errors.
               if (type == int.class)
                  return 0;
               return null;
            });
   }
}
