/*
 * Editor contract for layout, scale, focus, lines, offsets, cursor, characters and selection;
 * onAttach and onDetach default to doing nothing.
 */
package unnamed;

public interface TextEditor {
    TextLayout getLayout();
    void setScale(float f);
    void setFocused(boolean a);
    Format getLine(int index);
    int getOffset(int a);
    int getCursor();
    int getCharAt(int index);
    Format getSelection();
    int length();
    void clear();
    void commit();

    default void onAttach() {
    }

    default void onDetach() {
    }
}
