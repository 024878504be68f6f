// Stand-in of the host platform's API, not the platform: how a form is shown.
package kd.bos.form;

public class FormShowParameter {

    public FormShowParameter getShowParameter() {
        return this;
    }
}
