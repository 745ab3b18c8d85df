/*
 * Checked exception carrying the name of a component class that could not be loaded. getMessage
 * builds English text and describeMissing returns fixed Chinese text.
 */
package cn.sylatec.medtime.service;

public class ModuleNotAssembledException extends Exception {

    private String componentName;

    public ModuleNotAssembledException(String componentName) {
        this.componentName = componentName;
    }

    @Override
    public String getMessage() {
        return "the " + componentName + " is not assembled";
    }
    public String describeMissing() {
        return "组件不存在";
    }

}
