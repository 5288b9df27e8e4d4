// Stand-in for Matisse (com.zhihu.matisse.engine.impl.GlideEngine, its thumbnail loader), written from this app's calls;
// the stand-in picks through the system's content picker, which shows its own thumbnails, so the engine loads nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
