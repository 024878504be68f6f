// Stand-in of the host platform's API, not the platform: makes DataSet builders.
package kd.bos.algo;

public class Algo {

    private Algo() {
    }

    public static Algo create(String name) {
        return new Algo();
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }
}
