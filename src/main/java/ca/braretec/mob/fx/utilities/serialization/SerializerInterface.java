package ca.braretec.mob.fx.utilities.serialization;

import java.io.InputStream;

/**
 * Converts entities from and to a serialized form
 * @param <TEntity> The serialized form read by deserialize
 */
public interface SerializerInterface<TEntity> {

    <TObject> InputStream serialize(TObject entity, Class<TObject> klass) throws SerializationException;

    <TObject> TObject deserialize(TEntity entity, Class<TObject> klass) throws SerializationException;
}
