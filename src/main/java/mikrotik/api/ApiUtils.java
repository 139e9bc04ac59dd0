package mikrotik.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import common.EventLogger;
import common.FutureResult;
import common.PatternFileFilter;
import common.Sentence;
import common.SupplierCallable;
import common.TaskExecutor;
import common.TaskFuture;
import common.TaskStage;
import common.TaskSupplier;
import protocol.Parameter;
import protocol.RouterOsTrapException;
import transport.ApiIoException;

/**
 * Helpers for the Mikrotik API wire format, task futures, device architecture detection and byte
 * arrays.
 */
public class ApiUtils {

    /**
     * Reads all the words from a single Mikrotik sentence.
     * Can throw a {@link ApiIoException} if the things go wrong on a low level,
     * or a {@link RouterOsTrapException} if there were not enough bytes to read all the data.
     *
     * @param is The buffered stream from which to read the sentence.
     * @param sb Where to put the words found.
     */
    public static void readSentence(InputStream is, StringBuilder sb) throws ApiIoException, RouterOsTrapException {
        try {
            int wordLength;
            // The first byte sets how many more length bytes follow. 0 is the empty word that ends
            // a sentence and -1 is end of stream; both stop reading without an error.
            int ff = is.read();
            if (ff > 0 && (ff & (char) 0x80) != 0) {
                if ((ff & (char) 0xc0) == (char) 0x80) {
                    // Two-byte length, 10xxxxxx. Example: 0x80 0xC8 gives (0x00 << 8) | 0xC8 =
                    // 200.
                    ff &= ~(char) 0xc0;
                    ff <<= 8;
                    ff |= is.read();
                } else if ((ff & (char) 0xe0) == (char) 0xc0) {
                    // Three-byte length, 110xxxxx, where the low five bits of the first byte are
                    // kept.
                    ff &= ~(char) 0xe0;
                    ff <<= 8;
                    ff |= is.read();
                    ff <<= 8;
                    ff |= is.read();
                } else if ((ff & (char) 0xf0) == (char) 0xe0) {
                    // Four-byte length, 1110xxxx, where the low four bits of the first byte are
                    // kept.
                    ff &= ~(char) 0xf0;
                    ff <<= 8;
                    ff |= is.read();
                    ff <<= 8;
                    ff |= is.read();
                    ff <<= 8;
                    ff |= is.read();
                } else if ((ff & (char) 0xf8) == (char) 0xf0) {
                    // Five-byte length. The 0xF0 marker carries no bits, so the next four bytes
                    // form the length.
                    ff = is.read();
                    ff <<= 8;
                    ff |= is.read();
                    ff <<= 8;
                    ff |= is.read();
                    ff <<= 8;
                    ff |= is.read();
                }
            }
            wordLength = ff;
            if (wordLength > 0) {
                // The buffer grows with the bytes actually received, not with the announced length
                byte[] chunk = new byte[Math.min(wordLength, 8192)];
                // The read buffer is capped at 8192 bytes. Memory therefore grows with the bytes
                // actually received, and a stream that ends early throws instead of returning a
                // short word.
                ByteArrayOutputStream bb = new ByteArrayOutputStream(chunk.length);
                int remaining = wordLength;
                while (remaining > 0) {
                    int n = is.read(chunk, 0, Math.min(remaining, chunk.length));
                    if (n < 0)
                        throw new RouterOsTrapException("Truncated data. Expected to read more bytes");
                    bb.write(chunk, 0, n);
                    remaining -= n;
                }
                String word = new String(bb.toByteArray(), Charset.forName("UTF-8"));
                // Words are joined with newlines, so a word that itself contains a newline cannot
                // be told apart afterwards.
                if (sb.length() > 0) sb.append("\n");
                sb.append(word);
                // The method calls itself once per word until the empty word, so stack depth grows
                // with the number of words in the sentence.
                readSentence(is, sb);
            }
        } catch (IOException e) {
            // Low-level read failures surface only as ApiIoException. Truncation surfaces as
            // RouterOsTrapException.
            throw new ApiIoException(e.getMessage(), e);
        }
    }

    /**
     * Writes one complete Mikrotik sentence to the output stream.
     *
     * @param sentence The sentence to write.
     * @param os       The stream to which to write the sentence.
     * @throws IOException if the stream throws a IOException, could be at any time.
     */
    public static void writeSentence(Sentence sentence, OutputStream os) throws IOException {
        // API word
        writeWord((String) sentence.command, os);

        // Attribute words
        for (Parameter attr : (List<Parameter>) sentence.parameters) {
            // A null value is still sent, as "=name=".
            String value = attr.value != null ? attr.value : "";
            writeWord(String.format("=%s=%s", attr.name, value), os);
        }

        // Add tag and proplist words
        String tag = (String) sentence.tag;
        // Empty and null tags are both left out.
        if (tag != null && !tag.equals("")) {
            writeWord(String.format(".tag=%s", tag), os);
        }
        List<String> propList = (List<String>) sentence.propList;
        // propList must not be null. All entries are joined into one word, for example
        // "=.proplist=name,address".
        if (!propList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("=.proplist=");
            for (int i = 0; i < propList.size(); ++i) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(propList.get(i));
            }
            writeWord(sb.toString(), os);
        }

        // Query words
        for (String word : (List<String>) sentence.queries) {
            writeWord(word, os);
        }

        // Empty word ends the sentence
        os.write(0);
    }

    /**
     * Writes a length prefix, then the UTF-8 bytes. The length counts bytes, not chars.
     * OutputStream.write sends only the low 8 bits of each int.
     */
    public static void writeWord(String s, OutputStream os) throws IOException {
        byte[] buf = s.getBytes("UTF-8");
        int len = buf.length;

        // Length prefix: one to five bytes depending on the word length
        if (len >= 128) {
            if (len < 16384) {
                // Two bytes for 128 to 16383. Example: 200 | 0x8000 = 0x80C8, sent as 0x80 0xC8.
                len |= 0x8000;
            } else {
                if (len < 131072) {
                    // Three bytes. Example: 20000 | 0xC00000 = 0xC04E20, sent as 0xC0 0x4E 0x20.
                    len |= 0xc00000;
                } else {
                    if (len < 268435456) {
                        // Four bytes for lengths below 268435456, with the marker in the top four
                        // bits.
                        len |= 0xe0000000;
                    } else {
                        // From 268435456 up, a bare 0xF0 marker is followed by the full four-byte
                        // length.
                        os.write(0xf0);
                    }
                    os.write(len >> 24);
                }
                os.write(len >> 16);
            }
            os.write(len >> 8);
        }
        // Words shorter than 128 bytes need only this one byte.
        os.write(len);
        os.write(buf);
    }

    /**
     * Creates a {@link TaskFuture} around the result that the executor produces for the given callable.
     *
     * @param <O>           any type
     * @param callable      the callable handed to the executor.
     * @param executor      the executor that runs the callable.
     * @param initialValue  the value handed to the {@link TaskFuture}.
     * @param stage         the stage handed to the {@link TaskFuture}.
     * @return the new {@link TaskFuture}.
     */
    public static final <O> TaskFuture createFromCallable(Callable<O> callable, TaskExecutor executor, Object initialValue, TaskStage stage) {
        // The callable is submitted at once, so it may already be running when this returns.
        return new TaskFuture(
                stage,
                initialValue,
                TaskStage.DEFAULT,
                Collections.emptyList(),
                executor.submit(callable)
        );
    }


    /**
     * Creates a {@link TaskFuture} around the given result.
     *
     * @param <O>           any type
     * @param task          the result to wrap.
     * @param initialValue  the value handed to the {@link TaskFuture}.
     * @param stage         the stage handed to the {@link TaskFuture}.
     * @return the new {@link TaskFuture}.
     */
    public static final <O> TaskFuture createTask(FutureResult<O> task, Object initialValue, TaskStage stage) {
        return new TaskFuture(
                stage,
                initialValue,
                TaskStage.DEFAULT,
                Collections.emptyList(),
                task
        );
    }

    /**
     * Wraps the supplier in a callable and hands it to {@link #createFromCallable}.
     *
     * @param supplier      the supplier to run.
     * @param executor      the executor that runs the supplier.
     * @param initialValue  the value handed to the {@link TaskFuture}.
     * @param stage         the stage handed to the {@link TaskFuture}.
     * @return the new {@link TaskFuture}.
     */
    public static final TaskFuture createFromSupplier(TaskSupplier supplier, TaskExecutor executor, Object initialValue, TaskStage stage) {
        // The supplier runs through the same executor path as createFromCallable.
        return createFromCallable(
                new SupplierCallable(supplier),
                executor,
                initialValue,
                stage
        );
    }

    /**
     * Returns 5 for X86, 7 for X86_64, 6 for ARM64, 3 for ARM7 and 1 for unsupported. The first
     * bundled .so file decides. 1000 marks that no library was found and the system properties
     * decide instead.
     */
    public static final int detectArch(Context ctx, final EventLogger log) {
        int architecture;

        final File libs = new File(new File(ctx.getApplicationInfo().dataDir), "lib");

        if (!libs.exists()) {
            log.logEvent(5017, "No lib/");
            architecture = 1000;
        } else {
            final File[] libz = libs.listFiles(new PatternFileFilter(Pattern.compile(".*\\.so$", Pattern.CASE_INSENSITIVE)));

            if (libz == null || libz.length == 0) {
                log.logEvent(5017, "No .so");
                architecture = 1000;
            } else {
                architecture = 1;
                // Only the first matching library is read. An unknown machine type or a read
                // failure gives 1 and never falls back to the system properties.
                try (FileInputStream is = new FileInputStream(libz[0])) {
                    final byte[] expecting = new byte[0x14];
                    // A library shorter than 20 bytes leaves architecture at 1 and nothing is
                    // logged.
                    if (is.read(expecting) == expecting.length) {

                        // Machine type of a little-endian ELF header
                        if (expecting[5] != 0x02) {
                            final byte machine[] = new byte[2];
                            // The bytes are swapped because e_machine is little-endian and
                            // ByteBuffer reads big-endian. Example: bytes 18 and 19 as 0xB7 0x00
                            // give 183.
                            machine[0] = expecting[19];
                            machine[1] = expecting[18];
                            // These are the ELF machine codes for x86, ARM, x86-64 and AArch64,
                            // matching the names logged below.
                            switch (ByteBuffer.wrap(machine).getShort()) {
                                case 3:
                                    architecture = 5;
                                    break;
                                case 40:
                                    architecture = 3;
                                    break;
                                case 62:
                                    architecture = 7;
                                    break;
                                case 183:
                                    architecture = 6;
                                    break;
                            }
                        }
                        // Only an unrecognised header is logged, with its raw bytes.
                        if (architecture == 1) {
                            logElf(expecting, null, ctx, log);
                        }
                    }
                } catch (IOException e) {
                    logElf(null, e.toString(), ctx, log);
                    architecture = 1;
                }
            }
        }


        if (architecture == 1000) {
            // An os.arch of exactly i686 or armv71 is trusted as is. Any other value is replaced
            // by the ABI that Build reports.
            final HashSet<String> trustedArchNames = new HashSet<>(Arrays.asList("i686", "armv71"));

            String str = System.getProperty("os.arch");

            if (TextUtils.isEmpty(str) || !trustedArchNames.contains(str)) {
                try {
                    // The field is read by reflection, so a Build without SUPPORTED_ABIS falls
                    // back to CPU_ABI and then CPU_ABI2.
                    Field f = Build.class.getField("SUPPORTED_ABIS");
                    String[] MEH = (String[]) f.get(null);
                    if (MEH != null && MEH.length > 0)
                        str = MEH[0];
                    else {
                        str = Build.CPU_ABI;
                        if (str == null)
                            str = Build.CPU_ABI2;
                    }

                } catch (NoSuchFieldException | IllegalAccessException ec) {
                    log.logException(2024, 0L, ec);
                    str = Build.CPU_ABI;
                    if (str == null)
                        str = Build.CPU_ABI2;
                }
            }

            // Matching ignores case. Any name not listed gives 1 and is logged.
            if (TextUtils.isEmpty(str)) {
                architecture = 1;
                logElf(null, "Empty dev arch", ctx, log);
            } else if (str.equalsIgnoreCase("i686") || str.equalsIgnoreCase("x86")) {
                architecture = 5;
            } else if (str.equalsIgnoreCase("x86_64")) {
                architecture = 7;
            } else if (str.equalsIgnoreCase("arm64-v8a")) {
                architecture = 6;
            } else if (str.equalsIgnoreCase("armeabi-v7a") || str.equalsIgnoreCase("armv71")) {
                architecture = 3;
            } else {
                logElf(null, str, ctx, log);
                architecture = 1;
            }
        }

        // Any value not listed, including 1000, is logged as "null", but the value returned does
        // not change.
        String enum_branch = "null";
        switch (architecture) {
            case 5:
                enum_branch = "X86";
                break;
            case 7:
                enum_branch = "X86_64";
                break;
            case 1:
                enum_branch = "UNSUPPORTED";
                break;
            case 6:
                enum_branch = "ARM64";
                break;
            case 3:
                enum_branch = "ARM7";
                break;
        }
        log.logEvent(5018, enum_branch);
        return architecture;
    }

    /**
     * Logs os.arch, the supported ABIs, CPU_ABI, CPU_ABI2 and, when given, the header bytes and a
     * debug note.
     */
    public static final void logElf(byte[] ELF, String dbg, Context ctx, final EventLogger log) {
        StringBuilder elf = new StringBuilder();
        elf.append("os.arch:").append(System.getProperty("os.arch")).append(";");
        try {
            // When SUPPORTED_ABIS is missing or cannot be read, its entry is simply left out.
            Field f = Build.class.getField("SUPPORTED_ABIS");
            String[] MEH = (String[]) f.get(null);
            if (MEH != null) {
                elf.append("supported_abis:").append(Arrays.toString(MEH)).append(";");
            }
        } catch (NoSuchFieldException e) {
            // ignored
        } catch (IllegalAccessException e) {
            // ignored
        }
        elf.append("CPU_ABI:").append(Build.CPU_ABI).append(";").append("CPU_ABI2:").append(Build.CPU_ABI2).append(";");

        if (ELF != null) elf.append("ELF:").append(Arrays.toString(ELF)).append(";");
        if (dbg != null) elf.append("dbg:").append(dbg).append(";");

        log.logEvent(4007, elf.toString());
    }

    /**
     * Decodes a hex String looking like "AABBCC..." into a String with one char per pair of hex digits.
     *
     * @param str String of hex digit pairs.
     * @return the decoded text.
     */
    public static String hexToString(String str) {
        // str must have an even length and contain only hex digits. Otherwise substring or
        // parseInt throws. Example: "41" gives 'A'.
        StringBuilder sb = new StringBuilder();
        //Split the string into 2-character chunks and append those numbers (after hex-decoding) to the string.
        for(int i=0; i<str.length(); i+=2) {
            String hexValue = str.substring(i, i + 2);
            int dec = Integer.parseInt(hexValue, 16);
            sb.append((char)dec);
        }
        return sb.toString();
    }

    /**
     * @param arch an architecture code of detectArch.
     * @return true for 3, 5, 6 and 7, false otherwise.
     */
    public static boolean isRetryable(final int arch) {
        // Returns true only for 3, 5, 6 and 7.
        switch (arch) {
            case 3:
            case 5:
            case 6:
            case 7:
                return true;
            case 0:
            case 1:
            case 2:
            case 4:
                return false;
            default:
                return false;
        }
    }

    /**
     * Concatenates all given arrays into a single byte array.
     * This can return up to at most {@link Integer#MAX_VALUE} bytes, since it is backed by an array.
     *
     * @param arrays Arrays to concat
     * @return The concatenated array as a new array object
     * @throws GeneralSecurityException in case the total size in bytes is too big to handle
     */
    public static byte[] concatArrays(byte[]... arrays) throws GeneralSecurityException {
        int size = 0;
        // The sum is checked before each addition, so the total never overflows int. A null array
        // in the list throws NullPointerException.
        for (byte[] array : arrays) {
            if (size > Integer.MAX_VALUE - array.length)
                throw new GeneralSecurityException("exceeded size limit");

            size += array.length;
        }

        // No arrays gives an empty result.
        byte[] result = new byte[size];
        int index = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, index, array.length);
            index += array.length;
        }
        return result;
    }

    public static final byte[] xorFullBytes(byte[] x, byte[] y) {
        // Lengths must match. Unequal inputs throw rather than xor a prefix.
        if (x.length != y.length)
            throw new IllegalArgumentException("The lengths of x and y should match.");
        return xorBytes(x, 0, y, 0, x.length);
    }

    public static final byte[] xorBytes(byte[] x, int offsetX, byte[] y, int offsetY, int len) {
        // The check is written as a subtraction so that offset plus len is never computed and
        // cannot overflow.
        if (x.length - len < offsetX || y.length - len < offsetY)
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor "
                            + "result in out-of-bond accesses.");

        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (x[i + offsetX] ^ y[i + offsetY]);
        }
        return result;
    }

    public static final void xorBuffers(ByteBuffer xor, ByteBuffer x, ByteBuffer y, int len) {
        if (len < 0 || x.remaining() < len || y.remaining() < len || xor.remaining() < len)
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor "
                            + "result in out-of-bond accesses.");
        // This advances the positions of xor, x and y by len. Anything the buffers hold beyond len
        // is left unread.
        for (int i = 0; i < len; i++) {
            xor.put((byte) (x.get() ^ y.get()));
        }
    }
}
