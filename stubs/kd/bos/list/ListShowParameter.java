// Stand-in of the host platform's API, not the platform: how a list is shown, with its filters.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private final FilterParameter listFilterParameter = new FilterParameter();
    private final FilterParameter treeFilterParameter = new FilterParameter();

    public FilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public FilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }
}
