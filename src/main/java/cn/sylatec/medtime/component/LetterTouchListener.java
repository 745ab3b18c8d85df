package cn.sylatec.medtime.component;

/**
 * Told which letter of a SideBar the finger is on.
 */
public interface LetterTouchListener {
    void onTouchingLetterChanged(String letter);
}
