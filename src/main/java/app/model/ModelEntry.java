/*
 * Final subclass of BaseModel that declares no members of its own.
 */
package app.model;

public final class ModelEntry extends BaseModel {
}
