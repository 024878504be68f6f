// Stand-in of the host platform's API, not the platform: rows read once, in order; counts the open ones.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterator<Row>, AutoCloseable {

    private static int open;

    private final RowMeta rowMeta;
    private final Iterator<Row> rows;
    private boolean closed;

    public DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows.iterator();
        open++;
    }

    public static int openCount() {
        return open;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return rows.next();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            open--;
        }
    }
}
