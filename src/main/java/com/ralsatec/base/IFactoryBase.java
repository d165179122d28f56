package com.ralsatec.base;

/**
 * The channel's factory as the frame sees it. The getters are declared by the torsato twin, which
 * the torsato application casts the factory to.
 */
public interface IFactoryBase extends com.torsato.base.IFactoryBase {
}
