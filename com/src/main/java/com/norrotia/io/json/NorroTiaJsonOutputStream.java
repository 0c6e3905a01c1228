/*
 * Serializes datasets into one JSON envelope on the wrapped stream. The first write, or close if
 * nothing was written, emits the header {"envelope":{"datatable":[. Each dataset body is built in
 * a fresh JsonWriter and copied into os. close appends a status object with @issuccess and
 * messages, then closes os. BufferFilledEvents write partial data without the flush that closes
 * the brackets. headerWritten, lastSetName and nameChanged carry state between calls, and close
 * clears tokens.
 */
package com.norrotia.io.json;

import com.torrivel.TorrivelDataSet;
import com.torrivel.io.TorrivelOutputStream;
import com.norrotia.NorroTiaException;
import com.norrotia.common.StringManager;
import com.norrotia.dataset.IDataColumn;
import com.norrotia.dataset.IDataSet;
import com.norrotia.io.BufferFilledEvent;
import com.norrotia.io.BufferFilledListener;
import com.norrotia.io.bin.ResponseConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class NorroTiaJsonOutputStream extends TorrivelOutputStream implements BufferFilledListener {

    protected ResponseConfig responseConfig;
    /**
     * Makes sure the header is emitted once, by either the first dataset written or close.
     */
    private boolean headerWritten = false;
    /**
     * Name last written with set metadata, compared with each new dataset to decide whether that
     * metadata must be written again.
     */
    private String lastSetName = null;
    protected StringManager stringManager = StringManager.getManager("com.norrotia.io.json");
    private JsonTokens tokens = null;
    /**
     * Updated only while lastSetName is non-null, so before the first body it keeps its previous
     * value, false at start.
     */
    private boolean nameChanged = false;

    public NorroTiaJsonOutputStream(OutputStream os, ResponseConfig config) throws IOException {
        // The base class receives the context's first-row size, and the tokens are encoded once
        // here and shared by every JsonWriter created later.
        super(os, config.getContext().getFirstRowSize());
        this.responseConfig = config;
        try {
            this.tokens = new JsonTokens();
        } catch (IOException ie) {
            throw ie;
        }
    }

    /**
     * Passes doFlush false, so the closing brackets follow only if the dataset reports itself as
     * last. The IOException is rethrown unchecked because this listener method declares none.
     */
    public void bufferFilled(BufferFilledEvent bfe) {
        IDataSet gds = bfe.getIDataSet();
        try {
            writeDataSet(gds, false);
        } catch (IOException ie) {
            throw new RuntimeException(stringManager.getString("TorrivelJsonOutputStream.bufferFilled.failedWriteToComponent", ie.toString()));
        }
    }


    /**
     * Copies the dataset's name, columns and rows into a new fragment, calling fragment(fragment,
     * row) before the copy, then sends it through write(TorrivelDataSet).
     */
    public void write(TorrivelDataSet gds, int row) throws IOException {
        TorrivelDataSet fragment = new TorrivelDataSet(gds.getName());
        fragment(fragment, row);
        fragment.addDataColumns(gds.getDataColumns());
        fragment.addDataRows(gds.getDataRows());
        write(fragment);
    }


    public void write(TorrivelDataSet gds) throws IOException {

        // Traced cases: first and last is written and flushed, neither first nor last is written
        // and flushed, and last but not first returns here without output.
        if ((!gds.isFirstDataSet() && gds.isLastDataSet())) {
            return;
        }
        writeDataSet(gds, true);
    }

    private void writeDataSet(IDataSet gds, boolean doFlush) throws IOException {

        // Once the response config holds any exception, no more data is written, and close reports
        // those exceptions instead.
        if (this.responseConfig.getExceptions().length > 0) {
            return;
        }

        if (headerWritten == false) {
            writeHeader();
            headerWritten = true;
        }

        // A zero row count still writes the body, so a dataset with no rows can still carry its
        // set metadata; only a negative count skips it.
        if (gds.getDataRowCnt() >= 0) {
            writeDataSetBody(gds);
        }
        // Writes ] } }, closing the datatable array and both open objects, then flushes.
        if (gds.isLastDataSet() || doFlush) {
            os.write(tokens.arrayClose);
            os.write(tokens.objectClose);
            os.write(tokens.objectClose);
            os.flush();
        }
    }

    private void writeHeader() throws IOException {
        os.write(tokens.objectOpen);
        os.write(tokens.envelopeToken);
        os.write(tokens.colon);
        os.write(tokens.objectOpen);
        os.write(tokens.datatableToken);
        os.write(tokens.colon);
        os.write(tokens.arrayOpen);
        os.flush();
    }

    /**
     * Builds one dataset into a JsonWriter buffer and copies it to os in a single write. The set
     * name, column block and set attributes are written only when there are no columns, the
     * dataset is first, or its name differs from the last one. writeXmap records which of these
     * two cases applies for writeRows.
     */
    private final void writeDataSetBody(IDataSet ds) throws IOException {

        //변경된 이름이 지금 DataSet의 이름과 다른지 비교한다.
        IDataColumn[] originColumns = ds.getIDataColumns();
        JsonWriter writer = new JsonWriter(this.tokens);
        writer.writeColumns(originColumns);
        boolean writeXmap = false;

        // Before the first body lastSetName is null, so nameChanged keeps its earlier value.
        if (this.lastSetName != null) {
            nameChanged = !this.lastSetName.equals(ds.getName());
        }

        if (originColumns == null || ds.isFirstDataSet() || nameChanged) {
            writeXmap = true;
            String dsName = ds.getName();
            lastSetName = dsName;
            writer.writeSetName(this.lastSetName, this.nameChanged);
            writer.openColumns();
            writer.closeColumns();
            writer.writeSetAttributes(dsName, ds.isInputUse());
        }

        writer.writeRows(ds.getIDataRows(), writeXmap);

        // Only the first getLength bytes of the writer's buffer are output.
        os.write(writer.getBuffer(), 0, writer.getLength());
        os.flush();

        // A failure closing the in-memory writer is ignored because its bytes are already in os.
        try {
            writer.close();
            writer = null;
        } catch (IOException ie) {
            writer = null;
        }
    }


    public void writeTo(OutputStream output) {

    }

    /**
     * Returns without output while os or tokens is null; tokens is nulled at the end of a first
     * close, so a second close writes nothing.
     */
    public void close() throws IOException {
        if (this.os == null) {
            return;
        }

        if (this.tokens == null) {
            return;
        }

        // Makes the header precede the status object even when no dataset was written.
        if (headerWritten == false) {
            writeHeader();
            headerWritten = true;
        }

        JsonWriter writer = new JsonWriter(this.tokens);

        // Starts the status object: {"@issuccess":"true" or "false", followed by the messages.
        writer.beginObject();
        writer.write(tokens.issuccessAttrToken);
        writer.write(tokens.colon);
        writer.write(tokens.quote);

        Exception[] exceptions = this.responseConfig.getExceptions();
        // Success is reported as false as soon as any exception is recorded.
        if (exceptions != null && exceptions.length > 0) {//문제가 있다면
            writer.write("false".getBytes(JsonConstants.CHARSET_NAME));
        } else {
            writer.write("true".getBytes(JsonConstants.CHARSET_NAME));
        }
        writer.write(tokens.quote);
        writer.write(tokens.comma);
        writer.beginMessages();

        int exLen = 0;
        if (exceptions != null) {
            exLen = exceptions.length;
            for (int i = 0; i < exLen; i++) {
                // Falls back to toString when an exception has no message.
                String message = exceptions[i].getMessage();
                if (message == null) {
                    message = exceptions[i].toString();
                }
                if (exceptions[i] instanceof NorroTiaException) {
                    // A NorroTiaException supplies its own code and any other exception uses
                    // "7500", both with "INTERNAL" as the first argument.
                    writer.writeMessage("INTERNAL", ((NorroTiaException) exceptions[i]).getCode(), message);
                } else {
                    writer.writeMessage("INTERNAL", "7500", message);
                }
                if ((i + 1) != exLen) {
                    writer.write(tokens.comma);
                }
            }
        }

        List messages = this.responseConfig.getMessageList();
        for (int i = 0; i < messages.size(); i++) {
            // The comma goes before a message whenever something precedes it. Example: two
            // exceptions and one message give e0, e1, m0, where the comma after e0 comes from the
            // exception loop and the comma before m0 comes from here.
            if (exLen > 0 || i > 0) {
                writer.write(tokens.comma);
            }
            // Each list entry is a String[] of at least three elements, passed in the same
            // argument order as the exception entries.
            String[] pair = (String[]) messages.get(i);
            writer.writeMessage(pair[0], pair[1], pair[2]);
        }

        writer.endMessages();

        writer.write(tokens.objectClose);
        writer.write(tokens.objectClose);

        os.write(writer.getBuffer(), 0, writer.getLength());
        os.flush();

        // If closing os fails, os is nulled. Otherwise it stays set, and the tokens cleared below
        // still stop a later close.
        try {
            os.close();
        } catch (IOException ie) {
            this.os = null;
        }

        try {
            writer.close();
            writer = null;
        } catch (IOException ie) {
            writer = null;
        }

        if (tokens != null) {
            tokens.clearTokens();
            tokens = null;
        }
    }
}
