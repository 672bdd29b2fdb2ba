package tw.elbeza.minime.common.model;

/**
 * Vo在JSON format中的基礎Model instance
 *
 *
 */
public abstract class Vo {
}
