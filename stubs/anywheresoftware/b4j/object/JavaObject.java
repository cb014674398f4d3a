// Stand-in for the B4A runtime: JavaObject, which reaches Java members by reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
    public void InitializeStatic(String className) throws ClassNotFoundException {
        setObject(Class.forName(className));
    }

    public void InitializeContext(BA ba) {
        setObject(ba.context);
    }

    private Class<?> type() {
        return getObject() instanceof Class ? (Class<?>) getObject() : getObject().getClass();
    }

    public JavaObject GetFieldJO(String field) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setObject(type().getField(field).get(getObject()));
        return jo;
    }

    // The method is found by its name and number of arguments; null arguments mean none.
    public Object RunMethod(String method, Object[] args) throws Exception {
        args = args == null ? new Object[0] : args;
        // Argument types are not compared here, whereas B4A's JavaObject matches them to choose
        // among overloads.
        for (Method m : type().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length)
                return m.invoke(getObject(), args);
        throw new NoSuchMethodException(method);
    }
}
