package com.ixleza.annotate.renderer;

import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Knows the rendering engine for each type of annotation data.
 */
public class RenderingEngineRegistrar
{
   /**
    * Built eagerly when the class loads; the map is filled once and only read afterwards.
    */
   private static final RenderingEngineRegistrar instance = new RenderingEngineRegistrar();
   private final Map<Class<?>, Supplier<AnnotationRenderingEngine>> engines = new HashMap<>();

   private RenderingEngineRegistrar()
   {
      engines.put(EllipseData.class, EllipseRenderingEngine::new);
      engines.put(FreehandData.class, FreehandRenderingEngine::new);
      engines.put(EmbeddedImageData.class, EmbeddedImageRenderingEngine::new);
   }

   public static RenderingEngineRegistrar getInstance()
   {
      return instance;
   }

   /** Returns a new engine for the data type (engines keep the data they render),
    * or null if no engine is registered for it.
    * @param dataType class of the annotation data
    * @return the rendering engine
    */
   public AnnotationRenderingEngine getRenderingEngine(Class<?> dataType)
   {
      // The lookup matches the exact class only: a subclass of a registered type, or null, gives
      // null.
      Supplier<AnnotationRenderingEngine> engine = engines.get(dataType);
      return engine == null ? null : engine.get();
   }
}
