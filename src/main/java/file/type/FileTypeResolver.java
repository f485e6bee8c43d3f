/*
 * Maps lower-case file extensions to FileType values through one lazily built, process-wide
 * instance. getInstance creates that instance on first call and fills its HashMap by running the
 * five register methods once; after that the map is only read. forExtension lower-cases its
 * argument, looks it up and falls back to UNKNOWN, so any non-null string yields a non-null
 * FileType whose icon the caller can then ask for.
 */
package file.type;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileTypeResolver {
  /**
   * volatile lets the unlocked first null check in getInstance see a reference that another thread
   * published from inside its synchronized block.
   */
  private static volatile FileTypeResolver instance;
  /**
   * Keys are extensions without a leading dot, all written in lower case; forExtension depends on
   * that because it lower-cases only the query, never the keys.
   */
  private final Map<String, FileType> extensionMap = new HashMap<>();

  /**
   * Private so that getInstance is the only way to obtain a resolver, which is also the only path
   * that fills the map.
   */
  private FileTypeResolver() {
  }

  /**
   * Double-checked lazy creation: the outer null check skips the lock once an instance exists, and
   * the inner check stops a thread that passed the outer check while another was building from
   * creating a second instance.
   */
  public static FileTypeResolver getInstance() {
    if (instance == null) {
      synchronized (FileTypeResolver.class) {
        if (instance == null) {
          instance = new FileTypeResolver();
          // The map is filled while the lock is still held, and only for a freshly created
          // instance, so registerAll runs once.
          instance.registerAll();
        }
      }
    }
    return instance;
  }

  /**
   * Groups are registered in this order; because HashMap.put replaces an earlier value, an
   * extension put in two groups would resolve to the later group, for example archives over
   * images.
   */
  private void registerAll() {
    registerImages();
    registerVideos();
    registerAudio();
    registerDocuments();
    registerArchives();
  }

  // =====================================================
  // 🔊 AUDIO
  // =====================================================
  private void registerAudio() {
    // Playlist formats such as m3u, pls and wpl and MIDI files are classed as AUDIO too, so they
    // resolve to the audio icon.
    extensionMap.put("mp3", FileType.AUDIO);
    extensionMap.put("wav", FileType.AUDIO);
    extensionMap.put("flac", FileType.AUDIO);
    extensionMap.put("aac", FileType.AUDIO);
    extensionMap.put("ogg", FileType.AUDIO);
    extensionMap.put("wma", FileType.AUDIO);
    extensionMap.put("m4a", FileType.AUDIO);
    extensionMap.put("alac", FileType.AUDIO);
    extensionMap.put("aiff", FileType.AUDIO);
    extensionMap.put("pcm", FileType.AUDIO);
    extensionMap.put("aif", FileType.AUDIO);
    extensionMap.put("aifc", FileType.AUDIO);
    extensionMap.put("au", FileType.AUDIO);
    extensionMap.put("snd", FileType.AUDIO);
    extensionMap.put("mka", FileType.AUDIO);
    extensionMap.put("opus", FileType.AUDIO);
    extensionMap.put("ra", FileType.AUDIO);
    extensionMap.put("dss", FileType.AUDIO);
    extensionMap.put("dvf", FileType.AUDIO);
    extensionMap.put("oga", FileType.AUDIO);
    extensionMap.put("mid", FileType.AUDIO);
    extensionMap.put("midi", FileType.AUDIO);
    extensionMap.put("kar", FileType.AUDIO);

    // 🔹 نادرة وخاصة
    extensionMap.put("amr", FileType.AUDIO);
    extensionMap.put("3ga", FileType.AUDIO);
    extensionMap.put("m3u", FileType.AUDIO);
    extensionMap.put("pls", FileType.AUDIO);
    extensionMap.put("wpl", FileType.AUDIO);
    extensionMap.put("zab", FileType.AUDIO);
    extensionMap.put("vox", FileType.AUDIO);
    extensionMap.put("8svx", FileType.AUDIO);
    extensionMap.put("cda", FileType.AUDIO);
    extensionMap.put("mpc", FileType.AUDIO);
    extensionMap.put("mpp", FileType.AUDIO);
    extensionMap.put("wv", FileType.AUDIO);
    extensionMap.put("ape", FileType.AUDIO);
    extensionMap.put("m4b", FileType.AUDIO);
    extensionMap.put("shn", FileType.AUDIO);
  }

  // =====================================================
  // 📄 DOCUMENTS
  // =====================================================
  private void registerDocuments() {
    // PDF — له أيقونة مستقلة
    extensionMap.put("pdf", FileType.DOC_PDF);

    // Word — يصنف كوثائق عامة
    extensionMap.put("doc", FileType.DOC);
    extensionMap.put("docx", FileType.DOC);

    // Excel — يصنف كمستندي Excel مستقلين
    extensionMap.put("xls", FileType.DOC_XLS);
    // Only xls and xlsx get DOC_XLS; the macro-enabled, template and add-in Excel extensions
    // further down resolve to plain DOC.
    extensionMap.put("xlsx", FileType.DOC_XLS);

    // Presentations, plain text, OpenDocument files, markup and the e-book formats below all share
    // the generic DOC type and its icon.
    extensionMap.put("ppt", FileType.DOC);
    extensionMap.put("pptx", FileType.DOC);
    extensionMap.put("txt", FileType.DOC);
    extensionMap.put("rtf", FileType.DOC);
    extensionMap.put("odt", FileType.DOC);
    extensionMap.put("ods", FileType.DOC);

    extensionMap.put("wps", FileType.DOC);
    extensionMap.put("wpt", FileType.DOC);
    extensionMap.put("key", FileType.DOC);

    extensionMap.put("vsd", FileType.DOC);
    extensionMap.put("vsdx", FileType.DOC);
    extensionMap.put("csv", FileType.DOC);
    extensionMap.put("xml", FileType.DOC);
    extensionMap.put("html", FileType.DOC);
    extensionMap.put("htm", FileType.DOC);
    extensionMap.put("md", FileType.DOC);
    extensionMap.put("epub", FileType.DOC);
    extensionMap.put("mobi", FileType.DOC);
    extensionMap.put("azw", FileType.DOC);
    extensionMap.put("azw3", FileType.DOC);
    extensionMap.put("fb2", FileType.DOC);
    extensionMap.put("djvu", FileType.DOC);
    extensionMap.put("tex", FileType.DOC);
    extensionMap.put("ltx", FileType.DOC);
    extensionMap.put("dvi", FileType.DOC);
    extensionMap.put("odg", FileType.DOC);
    extensionMap.put("odp", FileType.DOC);
    extensionMap.put("ott", FileType.DOC);
    extensionMap.put("fodt", FileType.DOC);
    extensionMap.put("tsv", FileType.DOC);
    extensionMap.put("ps", FileType.DOC);
    extensionMap.put("xps", FileType.DOC);

    // 🔹 نادرة وخاصة
    extensionMap.put("wpd", FileType.DOC);  // WordPerfect
    extensionMap.put("odm", FileType.DOC);  // OpenDocument Master
    extensionMap.put("dot", FileType.DOC);  // Word template 97-2003
    extensionMap.put("dotx", FileType.DOC); // Word template
    extensionMap.put("pptm", FileType.DOC); // PowerPoint macro-enabled
    extensionMap.put("pot", FileType.DOC);  // PowerPoint template
    extensionMap.put("potx", FileType.DOC); // PowerPoint template
    extensionMap.put("potm", FileType.DOC); // PowerPoint macro-enabled template
    extensionMap.put("ppsm", FileType.DOC); // PowerPoint show macro-enabled
    extensionMap.put("ppsx", FileType.DOC); // PowerPoint show
    extensionMap.put("ppam", FileType.DOC); // PowerPoint add-in
    extensionMap.put("ppa", FileType.DOC);  // PowerPoint add-in
    // Although these are Excel variants they map to DOC rather than DOC_XLS, so
    // forExtension("xlsm") returns DOC and carries the generic document icon.
    extensionMap.put("xlsm", FileType.DOC); // Excel macro-enabled
    extensionMap.put("xlt", FileType.DOC);  // Excel template
    extensionMap.put("xltx", FileType.DOC); // Excel template
    extensionMap.put("xltm", FileType.DOC); // Excel macro-enabled template
    extensionMap.put("xlam", FileType.DOC); // Excel add-in
    extensionMap.put("xla", FileType.DOC);  // Excel add-in 97-2003
  }

  // =====================================================
  // 🖼️ IMAGES
  // =====================================================
  private void registerImages() {
    // Lookup matches the whole extension exactly, so spellings such as jpg, jpeg and jpe each need
    // their own key.
    extensionMap.put("jpg", FileType.IMAGE);
    extensionMap.put("jpeg", FileType.IMAGE);
    extensionMap.put("png", FileType.IMAGE);
    extensionMap.put("gif", FileType.IMAGE);
    extensionMap.put("bmp", FileType.IMAGE);
    extensionMap.put("webp", FileType.IMAGE);
    extensionMap.put("tiff", FileType.IMAGE);
    extensionMap.put("tif", FileType.IMAGE);
    extensionMap.put("svg", FileType.IMAGE);
    extensionMap.put("ico", FileType.IMAGE);
    extensionMap.put("heif", FileType.IMAGE);
    extensionMap.put("heic", FileType.IMAGE);

    // RAW camera formats
    extensionMap.put("raw", FileType.IMAGE);
    // These resolve to IMAGE like any other picture; there is no separate type for camera raw
    // files.
    extensionMap.put("arw", FileType.IMAGE);
    extensionMap.put("cr2", FileType.IMAGE);
    extensionMap.put("nef", FileType.IMAGE);
    extensionMap.put("orf", FileType.IMAGE);
    extensionMap.put("sr2", FileType.IMAGE);
    extensionMap.put("raf", FileType.IMAGE);
    extensionMap.put("dng", FileType.IMAGE);

    // Adobe / design image formats
    extensionMap.put("psd", FileType.IMAGE);
    extensionMap.put("ai", FileType.IMAGE);
    extensionMap.put("eps", FileType.IMAGE);

    extensionMap.put("jpe", FileType.IMAGE);
    extensionMap.put("jif", FileType.IMAGE);
    extensionMap.put("jfif", FileType.IMAGE);
    extensionMap.put("jp2", FileType.IMAGE);
    extensionMap.put("j2k", FileType.IMAGE);
    extensionMap.put("jpf", FileType.IMAGE);
    extensionMap.put("jpx", FileType.IMAGE);
    extensionMap.put("jpm", FileType.IMAGE);
    extensionMap.put("mj2", FileType.IMAGE);
    extensionMap.put("pct", FileType.IMAGE);
    extensionMap.put("pic", FileType.IMAGE);
    extensionMap.put("pict", FileType.IMAGE);
    extensionMap.put("pnm", FileType.IMAGE);
    extensionMap.put("pbm", FileType.IMAGE);
    extensionMap.put("pgm", FileType.IMAGE);
    extensionMap.put("ppm", FileType.IMAGE);
    extensionMap.put("hdr", FileType.IMAGE);
    extensionMap.put("exr", FileType.IMAGE);
    extensionMap.put("icns", FileType.IMAGE);

    // 🔹 إضافات للصور النادرة أو الخاصة
    extensionMap.put("tga", FileType.IMAGE);  // Targa Image File
    extensionMap.put("cur", FileType.IMAGE);  // Cursor / Windows Cursor
    extensionMap.put("dds", FileType.IMAGE);  // DirectDraw Surface
    extensionMap.put("dpx", FileType.IMAGE);  // Digital Picture Exchange
    extensionMap.put("fits", FileType.IMAGE); // Flexible Image Transport System
    extensionMap.put("pgf", FileType.IMAGE);  // Progressive Graphics File
    extensionMap.put("sct", FileType.IMAGE);  // Scitex CT
    extensionMap.put("xpm", FileType.IMAGE);  // X PixMap
    extensionMap.put("pat", FileType.IMAGE);  // Pattern file
    extensionMap.put("yuv", FileType.IMAGE);  // YUV image file
    extensionMap.put("pdd", FileType.IMAGE);
  }

  // =====================================================
  // 🎥 VIDEOS
  // =====================================================
  private void registerVideos() {
    // Container and stream formats resolve to VIDEO, including the transport-stream keys ts, mts
    // and m2ts below.
    extensionMap.put("mp4", FileType.VIDEO);
    extensionMap.put("avi", FileType.VIDEO);
    extensionMap.put("mov", FileType.VIDEO);
    extensionMap.put("wmv", FileType.VIDEO);
    extensionMap.put("flv", FileType.VIDEO);
    extensionMap.put("mkv", FileType.VIDEO);
    extensionMap.put("webm", FileType.VIDEO);
    extensionMap.put("mpeg", FileType.VIDEO);
    extensionMap.put("mpg", FileType.VIDEO);
    extensionMap.put("3gp", FileType.VIDEO);
    extensionMap.put("3g2", FileType.VIDEO);
    extensionMap.put("m4v", FileType.VIDEO);
    extensionMap.put("f4v", FileType.VIDEO);
    extensionMap.put("rm", FileType.VIDEO);
    extensionMap.put("rmvb", FileType.VIDEO);
    extensionMap.put("asf", FileType.VIDEO);
    extensionMap.put("vob", FileType.VIDEO);
    extensionMap.put("mpe", FileType.VIDEO);
    extensionMap.put("mp2", FileType.VIDEO);
    extensionMap.put("divx", FileType.VIDEO);
    extensionMap.put("mxf", FileType.VIDEO);
    extensionMap.put("ogv", FileType.VIDEO);
    extensionMap.put("ogm", FileType.VIDEO);
    extensionMap.put("qt", FileType.VIDEO);

    // Short keys such as ts are matched exactly, so they never catch longer extensions like tsv,
    // which is registered as DOC.
    extensionMap.put("ts", FileType.VIDEO);
    extensionMap.put("mts", FileType.VIDEO);
    extensionMap.put("m2ts", FileType.VIDEO);
    extensionMap.put("dv", FileType.VIDEO);
    extensionMap.put("drc", FileType.VIDEO);
    extensionMap.put("amv", FileType.VIDEO);
    extensionMap.put("m4p", FileType.VIDEO);

    // ✅ نادرة وخاصة
    extensionMap.put("mpv", FileType.VIDEO);  // MPEG Video
    extensionMap.put("svi", FileType.VIDEO);  // Samsung Video
    extensionMap.put("trp", FileType.VIDEO);  // Transport Stream
    extensionMap.put("vcd", FileType.VIDEO);  // VideoCD Image
    extensionMap.put("vc1", FileType.VIDEO);  // VC-1 Video
    extensionMap.put("xvid", FileType.VIDEO); // Xvid Encoded Video
    extensionMap.put("m2v", FileType.VIDEO);  // MPEG-2 Elementary Stream
  }

  // =====================================================
  // 📦 ARCHIVES
  // =====================================================
  private void registerArchives() {
    // Compressed archives, disk images such as iso and dmg, and Java packages jar, war and ear all
    // resolve to ARCHIVE.
    extensionMap.put("zip", FileType.ARCHIVE);
    extensionMap.put("rar", FileType.ARCHIVE);
    extensionMap.put("7z", FileType.ARCHIVE);
    extensionMap.put("tar", FileType.ARCHIVE);
    extensionMap.put("gz", FileType.ARCHIVE);
    extensionMap.put("bz2", FileType.ARCHIVE);
    extensionMap.put("xz", FileType.ARCHIVE);
    extensionMap.put("iso", FileType.ARCHIVE);
    extensionMap.put("dmg", FileType.ARCHIVE);
    extensionMap.put("cab", FileType.ARCHIVE);
    extensionMap.put("arj", FileType.ARCHIVE);
    extensionMap.put("lha", FileType.ARCHIVE);
    extensionMap.put("lzh", FileType.ARCHIVE);
    extensionMap.put("ace", FileType.ARCHIVE);
    extensionMap.put("uue", FileType.ARCHIVE);
    extensionMap.put("jar", FileType.ARCHIVE);
    // Single-letter key; a query of "Z" also matches it after lower-casing.
    extensionMap.put("z", FileType.ARCHIVE);
    // Only single-suffix forms are keys: "tgz" matches, while a query of "tar.gz" finds no key and
    // yields UNKNOWN.
    extensionMap.put("tgz", FileType.ARCHIVE);
    extensionMap.put("tbz2", FileType.ARCHIVE);
    extensionMap.put("lz", FileType.ARCHIVE);
    extensionMap.put("lzma", FileType.ARCHIVE);
    extensionMap.put("lzo", FileType.ARCHIVE);
    extensionMap.put("rz", FileType.ARCHIVE);
    extensionMap.put("war", FileType.ARCHIVE);
    extensionMap.put("ear", FileType.ARCHIVE);
    extensionMap.put("s7z", FileType.ARCHIVE);

    // Linux / Unix packages
    extensionMap.put("deb", FileType.ARCHIVE);
    extensionMap.put("rpm", FileType.ARCHIVE);
    extensionMap.put("cpio", FileType.ARCHIVE);

    // Comic book archives
    extensionMap.put("cbr", FileType.ARCHIVE);
    // These resolve to ARCHIVE rather than IMAGE, so they show the archive icon.
    extensionMap.put("cbz", FileType.ARCHIVE);
    extensionMap.put("cba", FileType.ARCHIVE);
    extensionMap.put("cbt", FileType.ARCHIVE);

    // Additional variants
    extensionMap.put("txz", FileType.ARCHIVE);
    extensionMap.put("tz", FileType.ARCHIVE);
    // apk is the only extension mapped to ARCHIVE_APK, giving it its own icon while every other
    // entry in this group is ARCHIVE.
    extensionMap.put("apk", FileType.ARCHIVE_APK);
  }

  // =====================================================
  // 🔍 Resolve by extension
  // =====================================================
  public FileType forExtension(String extension) {
    // Locale.ROOT keeps lower-casing independent of the device language; under a Turkish locale
    // "GIF" would otherwise become "gıf" with a dotless i and miss the "gif" key. A null argument
    // throws NullPointerException here, and an empty string or a dotted form such as ".pdf"
    // matches no key.
    FileType type = extensionMap.get(extension.toLowerCase(Locale.ROOT));
    // For example "PDF" becomes "pdf" and returns DOC_PDF, while "foo" has no entry and returns
    // UNKNOWN.
    return type != null ? type : FileType.UNKNOWN;
  }

}
