/*
 * Turns a request body of known length into Torrivel datasets. decodeInput buffers exactly that
 * many bytes and reverses compression, or decompression, decryption and Base64, following the
 * request config. It then parses the result with JsonDataSetParser in the Torrivel format. Parsing
 * stores the dataset array, the input/output id lists and the split by input use, and all
 * accessors only return that stored state, so decodeInput or parseStream has to run first. The
 * control map links dataset names, as keys, to "<crud>:<id>" values.
 */
package com.norrotia.io.json;

import com.torrivel.TorrivelDataSet;
import com.torrivel.common.CommonUtil;
import com.torrivel.io.TorrivelInputStream;
import com.norrotia.common.Base64;
import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;
import com.norrotia.common.crypto.NorroTiaProvider;
import com.norrotia.io.bin.RequestConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TorrivelJsonInputStream extends TorrivelInputStream {

    /**
     * Message bundle supplying the text of every exception thrown here.
     */
    protected StringManager stringManager = StringManager.getManager("com.norrotia.io.json");

    /**
     * Source of the compression and encryption flags, cipher key, security provider and control
     * map.
     */
    protected RequestConfig config;
    /**
     * Parsed datasets in parser order, indexed by read(int) and scanned by read(String).
     */
    private TorrivelDataSet[] torrivelDataSets = null;
    /**
     * inputDataSets and outputDataSets are disjoint subsets of torrivelDataSets chosen by
     * isInputUse in splitDataSets.
     */
    private TorrivelDataSet[] inputDataSets = null;
    private TorrivelDataSet[] outputDataSets = null;

    /**
     * Id parts of control-map values, grouped by a leading "I"; both stay null if the map is null.
     */
    private String[] inputKeyNames = null;
    private String[] outputKeyNames = null;

    public TorrivelJsonInputStream(InputStream is, RequestConfig config) throws IOException {
        super(is);
        this.config = config;
    }

    public String[] inputKeys() {
        return inputKeyNames;
    }

    public String[] outputKeys() {
        return outputKeyNames;
    }

    /**
     * Finds a control entry whose text after the first colon equals dsid, then returns the dataset
     * named like that entry's key, ignoring case. Example: "ds1" -> "I:in1" makes read("in1")
     * return the dataset named "Ds1". The crud part is not inspected here, and the result is null
     * when the map is null or nothing matches.
     */
    public TorrivelDataSet read(String dsid) {
        Map controlMap = this.config.getControlMap();
        if (controlMap != null) {
            Set keys = controlMap.keySet();
            Iterator itr = keys.iterator();
            String key;
            String value;
            String id;
            while (itr.hasNext()) {
                key = (String) itr.next();
                value = (String) controlMap.get(key);
                // With no colon in the value, indexOf gives -1 and id becomes the whole value.
                id = value.substring(value.indexOf(":") + 1);
                // The dataset is then found by the entry's key, not by dsid.
                if (value.indexOf(dsid) != -1 && id.equals(dsid)) {
                    for (int i = 0; i < this.torrivelDataSets.length; i++) {
                        if (key.equalsIgnoreCase(this.torrivelDataSets[i].getName())) {
                            return this.torrivelDataSets[i];
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Unchecked index, so it must be between 0 and the parsed count minus one.
     */
    public TorrivelDataSet read(int idx) {
        return this.torrivelDataSets[idx];
    }

    public TorrivelDataSet[] readAll() {
        return inputDataSets;
    }

    public TorrivelDataSet[] readAllOutput() {
        return outputDataSets;
    }

    /**
     * The compressed branch is tested first, so a config flagged both compressed and encrypted is
     * only decompressed. Each branch replaces is with an in-memory stream before parseStream.
     */
    public void decodeInput(int size) throws IOException {
        if (this.config.isCompressed()) {
            byte[] dst = CommonUtil.deCompress(readFully(is, size));
            is = new ByteArrayInputStream(dst);

        } else if (this.config.isEncrypted()) {
            // Encrypted input is decompressed first, then drained completely into memBuffer.
            byte[] dst = CommonUtil.deCompress(readFully(is, size));
            is = new ByteArrayInputStream(dst);
            int count;
            byte[] memBuffer = new byte[0];
            // Uses a 2048-byte chunk (1024 << 1), and memBuffer is reallocated once per chunk
            // read. A 3000-byte body gives two chunks, 2048 and 952.
            byte[] buffer = new byte[1024 << 1];
            while ((count = is.read(buffer)) != -1) {
                byte[] copy = new byte[memBuffer.length + count];
                if (memBuffer.length != 0) {
                    System.arraycopy(memBuffer, 0, copy, 0, memBuffer.length);
                }
                System.arraycopy(buffer, 0, copy, memBuffer.length, count);
                memBuffer = copy;
            }

            // A null key raises an unchecked RuntimeException, while the failures below raise
            // IOExceptions.
            String cipherkey = this.config.getCipherKey();
            if (cipherkey == null) {
                throw new RuntimeException(this.stringManager.getString("JsonInputStream.parse.noCipherkey"));
            }

            NorroTiaProvider securityProvider = this.config.getContext().getNorroTiaProvider();

            String secuClass = "";
            if (securityProvider != null) {
                secuClass = securityProvider.getSecurityProvider();
            }

            // A null or empty provider class name is rejected like a missing provider.
            if (securityProvider == null || secuClass == null || secuClass.equals("")) {
                throw new IOException(stringManager.getString("TorrivelJsonInputStream.parse.noSecurityProvider"));
            }
            Map param = securityProvider.getParameters();
            NorroTiaCipher cipher = null;
            String decStr = null;
            try {
                // getConstructor uses the runtime class of param, for example HashMap, so the
                // loaded class must declare a public constructor taking exactly (String, that
                // class), and param must be non-null.
                Class cls = Class.forName(secuClass.trim());
                java.lang.reflect.Constructor co = cls.getConstructor(new Class[]{cipherkey.getClass(), param.getClass()});
                cipher = (NorroTiaCipher) co.newInstance(new Object[]{cipherkey, param});
                // The ciphertext bytes are turned into a String with the platform default charset.
                decStr = cipher.BlockDecrypt(new String(memBuffer, 0, memBuffer.length));
            } catch (java.lang.ClassNotFoundException cne) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", cne.toString()));
            } catch (java.lang.SecurityException se) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", se.toString()));
            } catch (java.lang.NoSuchMethodException nme) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", nme.toString()));
            } catch (java.lang.IllegalArgumentException e) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", e.toString()));
            } catch (java.lang.InstantiationException ie) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", ie.toString()));
            } catch (java.lang.IllegalAccessException iae) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", iae.toString()));
            } catch (java.lang.reflect.InvocationTargetException ite) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", ite.toString()));
            } catch (CipherException ce) {
                throw new IOException(stringManager.getString("JsonInputStream.parse.failedDecipher", ce.toString()));
            }
            // The decrypted text is decoded from Base64 into the JSON bytes to parse.
            byte[] data = Base64.decode(decStr.getBytes());
            is = new ByteArrayInputStream(data);

        } else {

            // Plain bodies are just read into memory, size bytes exactly.
            byte[] dst = readFully(is, size);
            is = new ByteArrayInputStream(dst);
        }

        parseStream(is);
    }

    /**
     * split must precede getTorrivelDataSets, and splitDataSets depends on the array stored from
     * it. Any failure is rethrown as an IOException carrying only the message text.
     */
    public void parseStream(InputStream is) throws IOException {
        try {
            JsonDataSetParser parser = new JsonDataSetParser(is, JsonConstants.FORMAT_TORRIVEL);
            parser.split();
            torrivelDataSets = parser.getTorrivelDataSets();
            fillKeyArrays();
            splitDataSets();

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Values with a leading "I" give input ids and all others give output ids. For example,
     * "I:in1" yields "in1" and "O:out1" yields "out1". A null map leaves both arrays unchanged.
     */
    private void fillKeyArrays() {
        Map controlMap = this.config.getControlMap();
        Object key;
        String value;
        List inputKeys = new ArrayList();
        List outputKeys = new ArrayList();
        if (controlMap != null) {
            Iterator itr = controlMap.keySet().iterator();
            while (itr.hasNext()) {
                key = itr.next();
                value = (String) controlMap.get(key);
                if (value.substring(0, 1).equals("I")) {
                    inputKeys.add(value.substring(value.indexOf(":") + 1));
                } else {
                    outputKeys.add(value.substring(value.indexOf(":") + 1));
                }
            }
            inputKeyNames = (String[]) inputKeys.toArray(new String[inputKeys.size()]);
            outputKeyNames = (String[]) outputKeys.toArray(new String[outputKeys.size()]);
        }
    }

    /**
     * Preserves parser order within each group and sends every dataset that is not input-use to
     * outputs.
     */
    private void splitDataSets() {
        List inputs = new ArrayList();
        List outputs = new ArrayList();
        TorrivelDataSet dataset;
        for (int i = 0; i < torrivelDataSets.length; i++) {
            dataset = torrivelDataSets[i];
            if (dataset.isInputUse()) {
                inputs.add(dataset);
            } else {
                outputs.add(dataset);
            }
        }
        inputDataSets = (TorrivelDataSet[]) inputs.toArray(new TorrivelDataSet[inputs.size()]);
        outputDataSets = (TorrivelDataSet[]) outputs.toArray(new TorrivelDataSet[outputs.size()]);
    }

    /**
     * Fills content until contentLength bytes have arrived, reading only into the unfilled tail
     * each time. For size 100 with a first read of 70, the next read requests offsets 70 to 99. A
     * first read of -1 raises the noMoreInputStream message, and a length of 0 returns an empty
     * array at once.
     */
    private final byte[] readFully(InputStream is, int contentLength) throws IOException {
        byte[] content = new byte[contentLength];

        for (int readlen = is.read(content); readlen < content.length; readlen += is.read(content, readlen, content.length - readlen)) {

            if (readlen == -1) {
                String message = this.stringManager.getString("JsonInputStream.readBytes.noMoreInputStream");
                throw new IOException(message);
            }
        }

        return content;
    }
}
