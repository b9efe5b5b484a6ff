/* Stand-in for MuPDF's native library "mupdf_java" (libmupdf_java.so), the renderer behind
 * com.artifex.mupdfdemo.MuPDFCore. The Java stand-in of MuPDFCore declares no native methods, so
 * this library holds nothing: it only lets ViewerSettings.loadMupdfLibrary load it, as on a device
 * that has it. */
#include <jni.h>
