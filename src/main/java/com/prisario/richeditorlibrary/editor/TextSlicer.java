package com.prisario.richeditorlibrary.editor;

public class TextSlicer {
}
