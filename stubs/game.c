/* Stand-in for the native game library "game" (libgame.so) that CasinoStar loads: the native
   game is not here, so this library is empty and only lets System.loadLibrary("game") succeed. */
